package com.elberex.myteam.screens.home

import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.lazyInject
import com.elberex.core.experemental.screens.ElberexPagerScreen
import com.elberex.myteam.screens.employees.EmployeesSelectedArgument
import com.elberex.myteam.screens.materials_tab.MaterialsTabScreen
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.screens.ScreenArguments

/**
 * The home of my team, in tabs: the materials tab lists the manager's content modules. The
 * manager is the employee whose team was opened, else the signed-in user.
 */
class MyTeamHomeScreen : ElberexPagerScreen() {

    private val stringProvider: MyTeamStringProvider by lazyInject()
    private val userStorage: UserStorage by lazyInject()

    override fun onCreate() {
        super.onCreate()
        // Falls back to the signed-in user when there are no arguments, they are of another type,
        // or no employee is given.
        val managerId = (arguments as? MyTeamHomeArgument)?.employee?.id ?: userStorage.user.id
        // The materials tab is the only tab added here.
        addTab(stringProvider.getMaterialsTabTitle(), MaterialsTabScreen::class.java, MaterialsTabScreen.Arguments(managerId))
    }

    /**
     * Selects the tab by its screen class.
     */
    fun showMaterialTab() {
        showTab(MaterialsTabScreen::class.java)
    }
}

class MyTeamHomeArgument(val isRoot: Boolean, val employee: EmployeesSelectedArgument?) : ScreenArguments
