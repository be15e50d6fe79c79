/*
 * Filters ComponentData items by pairs of module id and content type, and builds the filter group
 * offered to the user. createOptions derives ModuleOption entries either from the items themselves
 * or from the contentTypes list, resolving each through the configuration manager. apply keeps
 * only items whose ModuleComponent and TypeStringComponent match a chosen option. The group's
 * predicate hides some options while required-only or deadline filters are active.
 */
package com.elberex.core.providers.filter.components

import com.elberex.core.data.AttestationContentTypeComparator
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ContentTypeConverter
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.di.lazyInject
import com.elberex.core.providers.filter.Filter
import com.elberex.core.providers.filter.FilterGroup
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.core.utils.CoreStringProvider

class ModuleComponentFilter(private val contentTypes: List<String>? = null) : Filter {
    private val configurationManager: ConfigurationManager by lazyInject()
    private val stringProvider: CoreStringProvider by lazyInject()
    private val moduleDescriptionProvider: ModuleDescriptionProvider by lazyInject()
    private val contentTypeConverter: ContentTypeConverter by lazyInject()

    /**
     * Content types hidden while a RequiredOption is active; the next array lists those hidden
     * while deadline filters are active but none has type 0.
     */
    private val disabledByRequiredOnlyFilter = arrayOf("tests", "interviews")
    private val disabledByDeadlineFilter = arrayOf("tests", "interviews", "events")

    override fun apply(items: List<ComponentData>, arguments: List<FilterOption>): List<ComponentData> {
        val filterTypes = arguments.filterIsInstance<ModuleOption>()
        if (filterTypes.isEmpty()) {
            return items
        }
        // Output follows the order of the selected options, then item order within each. Items
        // missing either component never match.
        return filterTypes
            .flatMap { option ->
                items.filter {
                    val moduleComponent = it.data[ModuleComponent::class.java] as? ModuleComponent
                    if (moduleComponent?.moduleId == option.moduleId) {
                        val typeStringComponent = it.data[TypeStringComponent::class.java] as? TypeStringComponent
                        typeStringComponent?.type == option.contentType
                    } else {
                        false
                    }
                }
            }
    }

    override fun createOptions(items: List<ComponentData>): FilterGroup {
        // Without explicit contentTypes, options come from the items: each (module configuration,
        // type) pair with a known configuration, deduplicated by toSet. The pairs are sorted by
        // module order and then stably re-sorted by the attestation comparator, so module order
        // only breaks its ties. A missing title becomes an empty string.
        val options: List<FilterOption> = if (contentTypes.isNullOrEmpty()) {
            items
                .mapNotNull {
                    val type = (it.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type
                            ?: return@mapNotNull null
                    val module = (it.data[ModuleComponent::class.java] as? ModuleComponent)
                            ?: return@mapNotNull null
                    val configurationModule = configurationManager.getModuleConfiguration(module.moduleId)
                            ?: return@mapNotNull null
                    configurationModule to type
                }
                .toSet()
                .sortedBy { it.first.order }
                .sortedWith(AttestationContentTypeComparator { it.second })
                .map { (configuration, type) ->
                    ModuleOption(getContentTypeTitle(type, configuration) ?: "", configuration.id, type)
                }
        } else {
            // Content types the converter cannot map are dropped. Every module configuration of a
            // mapped type becomes an option.
            contentTypes
                .flatMap { contentType ->
                    val moduleType = contentTypeConverter.toModuleType(contentType) ?: return@flatMap emptyList()
                    configurationManager.getModuleConfigurationForType(moduleType).map { contentType to it }
                }
                .sortedBy { it.second.order }
                .map { (contentType, moduleConfiguration) ->
                    ModuleOption(
                        getContentTypeTitle(contentType, moduleConfiguration) ?: "",
                        moduleConfiguration.id,
                        contentType
                    )
                }
                .sortedWith(AttestationContentTypeComparator { it.contentType })
        }

        // Non-module options always pass. Example: with a RequiredOption active, a "tests" option
        // is hidden. With only DeadlineStatusOption filters whose type is not 0, "events" is
        // hidden too, while any type-0 deadline filter keeps it.
        return FilterGroup(
            title = stringProvider.filterModulesString,
            options = options,
            filter = { option, filters ->
                if (option !is ModuleOption) return@FilterGroup true

                val hasRequiredFilter = filters.any { it is RequiredComponentFilter.RequiredOption }
                val deadlineFilters = filters.filterIsInstance<DeadlineStatusComponentFilter.DeadlineStatusOption>()
                val hasOpenNotEvent = deadlineFilters.isEmpty() || deadlineFilters.any { it.type == 0 }

                (!hasRequiredFilter || !disabledByRequiredOnlyFilter.contains(option.contentType)) &&
                        (hasOpenNotEvent || !disabledByDeadlineFilter.contains(option.contentType))
            }
        )
    }

    /**
     * Singular and plural spellings of tests and interviews get fixed titles. Any other type uses
     * the module description title, which may be null.
     */
    private fun getContentTypeTitle(type: String, configurationBean: ConfigurationModule): String? {
        return when (type) {
            "tests", "test" -> stringProvider.testsFilterTitle
            "interviews", "interview" -> stringProvider.surveysFilterTitle
            else -> moduleDescriptionProvider.getModuleDescription(configurationBean.id)?.title
        }
    }

    /**
     * Equality ignores the title, so two options for the same pair are equal. For example,
     * moduleId 3 with "tests" hashes to 3 * 31 + "tests".hashCode().
     */
    class ModuleOption(title: String, val moduleId: Int, val contentType: String) : FilterOption(title) {
        override fun equals(other: Any?): Boolean {
            return if (other is ModuleOption) {
                moduleId == other.moduleId && contentType == other.contentType
            } else {
                false
            }
        }

        override fun hashCode(): Int {
            return moduleId * 31 + contentType.hashCode()
        }
    }
}
