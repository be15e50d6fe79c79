package com.elberex.core.providers

import com.elberex.core.services.ModuleDescriptionProvider
import javax.inject.Inject

/**
 * One kind of content to filter by: its type, and for types that live in several modules the
 * module.
 */
data class FilterContentByModuleId(val type: String, val moduleId: Int?)

/**
 * A filter choice with the title the user sees.
 */
class FilterItem(val title: String, val filter: FilterContentByModuleId)

/**
 * Names the kinds of content for the filter dialogs: by the module they belong to.
 */
class FilterByContentTypeProvider @Inject constructor(
    private val moduleDescriptionProvider: ModuleDescriptionProvider,
    private val stringProvider: StringProvider
) {

    fun getFilters(list: List<FilterContentByModuleId>): List<FilterItem> = list.map {
        // An explicit moduleId wins, then the type's module from MODULE_TYPES. A type found in
        // neither gets no module.
        val module = it.moduleId?.let(moduleDescriptionProvider::getModuleDescription)
            ?: MODULE_TYPES[it.type]?.let(moduleDescriptionProvider::getModuleDescription)
        // Tests and interviews get fixed titles whatever their module. Other types take the
        // module's title, or the raw type when no module is found.
        val title = when (it.type) {
            "test" -> stringProvider.getTestTitle()
            "interview" -> stringProvider.getInterviewTitle()
            else -> module?.title ?: it.type
        }
        FilterItem(title, it)
    }

    companion object {
        /**
         * Content type to the name of its module, such as "info" to "infos".
         */
        private val MODULE_TYPES = mapOf(
            "shop_product" to "shop", "info" to "infos", "info_category" to "infos", "event" to "events",
            "competency_test" to "competencies", "task" to "tasks", "discover" to "discovers",
            "learning_program" to "learning_programs", "team" to "team"
        )
    }
}
