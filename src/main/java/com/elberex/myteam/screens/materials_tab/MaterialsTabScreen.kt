/*
 * Lists the manager's content modules as text rows: onCreate runs GetModuleListUseCase in the
 * lifecycle scope, adds one row per module, and a tap navigates to that module's material list. A
 * failed load shows a common error message instead.
 */
package com.elberex.myteam.screens.materials_tab

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.elberex.core.di.lazyInject
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.experemental.usecase.invoke
import com.elberex.core.experemental.usecase.onFailure
import com.elberex.core.experemental.usecase.onSuccess
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.R
import com.elberex.myteam.services.dtos.materials.ModuleDto
import com.elberex.myteam.usecase.GetModuleListUseCase
import com.elberex.screens.ScreenArguments

/**
 * The materials tab of the home: the manager's content modules; a module opens its materials.
 */
class MaterialsTabScreen : ElberexScreen() {

    private val getModuleList: GetModuleListUseCase by lazyInject()

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View =
        layoutInflater.inflate(R.layout.screen_myteam_modules, container, false)

    override fun onCreate() {
        super.onCreate()
        // The screen must be opened with Arguments; MyTeamHomeScreen passes the manager id.
        val managerId = (arguments as Arguments).managerId
        val list: LinearLayout = root.findViewById(R.id.list)
        getModuleList(lifeCycleScope, managerId)
            .onSuccess { modules ->
                modules.forEach { module ->
                    val id = module.id ?: return@forEach
                    // Inflated against the list for its layout params, then added by hand.
                    val row = LayoutInflater.from(context).inflate(R.layout.item_text, list, false) as TextView
                    row.text = module.name
                    row.setOnClickListener {
                        // the module's type is the server's; the list takes the content type
                        val contentType = if (module.type == ModuleDto.TypeTasks) "task" else module.type.orEmpty()
                        navigate(MyTeamAndroidRouter.toMaterialListScreen(id, contentType, managerId, module.name))
                    }
                    list.addView(row)
                }
            }
            .onFailure { showMessage(CommonMessage.error(it)) }
    }

    /**
     * Carries only the manager whose modules are listed.
     */
    class Arguments(val managerId: Int) : ScreenArguments
}
