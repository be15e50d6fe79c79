/*
 * Loads groups through the interactor in a main-dispatcher coroutine and keeps the last loaded
 * list and the chosen statuses. It redraws through showMaterials whenever either changes. The
 * filter dialog edits a copy of the choice and applies it only on OK.
 */
package com.elberex.results.screens.material_list

import androidx.appcompat.app.AlertDialog
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.results.R
import com.elberex.results.ResultsRouter
import com.elberex.results.services.ResultMaterialDto
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.io.IOException

/**
 * Loads the materials and shows those of the statuses the filter keeps; the filter is a choice of
 * statuses, active while any is chosen.
 */
class MaterialListPresenter :
    Presenter<ResultsRouter, MaterialListAndroidView, MaterialListInteractor, ScreenArguments>(),
    OnComponentClickListener, SwipyRefreshLayout.OnRefreshListener {

    private val scope = MainScope()
    /**
     * The last successful load. A failed refresh keeps it, and a filter change refilters it
     * without reloading.
     */
    private var materials: List<ComponentData> = emptyList()
    /**
     * Chosen keys from STATUSES; empty means no filter.
     */
    private var statuses: Set<String> = emptySet()

    override fun viewCreated() {
        super.viewCreated()
        view.showPlaceholder()
        load()
    }

    override fun onRefresh(direction: SwipyRefreshLayoutDirection?) = load()

    /**
     * Without the network the materials shown before stay, with the network message.
     */
    private fun load() {
        scope.launch {
            // Only IOException is caught. On that path materials keeps its previous value, so the
            // placeholder still hides and the old list is redrawn.
            try {
                materials = interactor.getMaterials()
            } catch (e: IOException) {
                view.showNetworkError()
            }
            view.hidePlaceholder()
            showMaterials()
        }
    }

    private fun showMaterials() {
        if (statuses.isEmpty()) view.setFilterNormal() else view.setFilterActive()
        view.setItems(interactor.filter(materials, statuses))
    }

    fun onFilterClick() {
        val all = MaterialListInteractor.STATUSES
        // checked mirrors STATUSES by index and the dialog changes it in place. For example,
        // statuses {completed} gives [true, false, false].
        val checked = BooleanArray(all.size) { all[it] in statuses }
        // Closing the dialog without OK leaves statuses unchanged, because only the positive
        // button copies checked back.
        AlertDialog.Builder(view.context)
            .setTitle(R.string.results_filter_title)
            .setMultiChoiceItems(interactor.getStatusTitles(), checked) { _, which, isChecked -> checked[which] = isChecked }
            .setPositiveButton(android.R.string.ok) { _, _ ->
                statuses = all.filterIndexed { index, _ -> checked[index] }.toSet()
                showMaterials()
            }
            .show()
    }

    fun onClearFilterClick() {
        statuses = emptySet()
        showMaterials()
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // A row without a ResultMaterialDto, or whose deeplink is null, does nothing.
        item.get<ResultMaterialDto>()?.deeplink?.let { router.openLink(it) }
    }

    override fun destroy() {
        super.destroy()
        // Cancelling the scope stops a load in flight, so it no longer reaches the view after
        // destroy.
        scope.cancel()
    }
}
