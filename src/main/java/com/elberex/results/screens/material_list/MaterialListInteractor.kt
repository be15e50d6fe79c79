/*
 * Fetches the result materials from the API, turns each backend group into a titled list component
 * and filters those components by status for the presenter. Status keys map to localized titles
 * through the context, and STATUSES fixes the order the filter dialog uses.
 */
package com.elberex.results.screens.material_list

import android.content.Context
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.results.R
import com.elberex.results.services.ResultMaterialDto
import com.elberex.results.services.ResultsApiService
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class MaterialListInteractor @Inject constructor(
    private val context: Context,
    private val apiService: ResultsApiService
) : Interactor() {

    /**
     * One item per group: its title and its materials, each with its status.
     */
    suspend fun getMaterials(): List<ComponentData> = apiService.getMaterials().success.map { group ->
        ComponentData(TitleComponent(group.title), ListComponent(group.items.map {
            // The DTO is kept in the row so that filter and the presenter's click handler can read
            // its status and deeplink.
            ComponentData(it, TitleComponent(it.name), DescriptionComponent(getStatusTitle(it.status)))
        }))
    }

    /**
     * The groups with only the materials of the [statuses], groups left empty dropped; all of them
     * when no status is chosen.
     */
    fun filter(groups: List<ComponentData>, statuses: Set<String>): List<ComponentData> =
        if (statuses.isEmpty()) groups else groups.mapNotNull { group ->
            val items = group.get<ListComponent>()?.items.orEmpty().filter { it.get<ResultMaterialDto>()?.status in statuses }
            // The group is rebuilt from its title and the kept items. takeIf yields null for an
            // empty result, so mapNotNull drops the group. For example, statuses {completed}
            // removes a group that holds only in_progress items.
            ComponentData { +group.get<TitleComponent>(); +ListComponent(items) }.takeIf { items.isNotEmpty() }
        }

    /**
     * Titles come out in STATUSES order, so dialog index i stands for STATUSES[i].
     */
    fun getStatusTitles() = STATUSES.map { getStatusTitle(it) }.toTypedArray()

    /**
     * Any status other than completed or in_progress, an unknown one included, gets the
     * not-started title.
     */
    private fun getStatusTitle(status: String) = context.getString(
        when (status) {
            COMPLETED -> R.string.results_status_completed
            IN_PROGRESS -> R.string.results_status_in_progress
            else -> R.string.results_status_not_started
        }
    )

    companion object {
        const val COMPLETED = "completed"
        const val IN_PROGRESS = "in_progress"
        val STATUSES = listOf(COMPLETED, IN_PROGRESS, "not_started")
    }
}
