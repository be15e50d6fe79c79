/*
 * Drives the filter controls of a materials screen. setArguments stores the content type, module
 * id, manager id and users-only flag, and onCreate uses the content type to pick which filters and
 * placeholder source items the controller gets, then wires the reset and open-filter buttons.
 * onShowed asks the view model for saved filter data under a name derived from the content type.
 * The exposed flow feeds each model it gets back into the controller as options. Options coming
 * back from the filter screen, or the reset button's empty list, go through setFilters into the
 * view model under that same name.
 */
package com.elberex.myteam.screens.materials_tab.filter

import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.core.di.lazyInject
import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.viewmodel.viewModels
import com.elberex.core.providers.filter.FilterController
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.providers.filter.data.DaysIntervalFilter
import com.elberex.core.providers.filter.data.DeadlineFilter
import com.elberex.core.providers.filter.data.RequiredFilter
import com.elberex.core.providers.filter.data.SelectFilter
import com.elberex.core.providers.filter.data.SortFilter
import com.elberex.core.providers.filter.data.UnionFilter
import com.elberex.core.screens.filter.FilterResultArguments
import com.elberex.core.services.analytics.MyTeamAnalyticService
import com.elberex.core.view.ElberexToolbar
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.R
import com.elberex.myteam.data.FilterOptionsConverter
import com.elberex.myteam.data.models.FilterModel
import com.elberex.myteam.data.models.filter.FakeFilterItem
import com.elberex.screens.ResultScreenArguments
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach

abstract class FilterScreenComponent(
    val screen: ElberexScreen,
) : Screen.LifecycleListener {
    private var contentType: String? = null

    private var moduleId: Int? = null

    private var managerId: Int? = null

    private var usersOnly: Boolean = false

    /**
     * Arguments that are not Arguments leave the fields unchanged, and onCreate then fails on the
     * null contentType, so a matching Arguments must arrive before onCreate.
     */
    override fun setArguments(arguments: ScreenArguments) {
        super.setArguments(arguments)
        (arguments as? Arguments)?.let {
            this.moduleId = it.moduleId
            this.managerId = it.managerId
            this.contentType = it.contentType
            this.usersOnly = it.usersOnly
        }
    }

    private val filter = FilterController<UnionFilter>()

    /**
     * The delegate expression runs when the component is constructed, so a screen that is not an
     * AndroidScreen makes construction throw ClassCastException.
     */
    private val viewModel: FilterViewModel by (screen as AndroidScreen).viewModels()

    private val filterConverter = FilterOptionsConverter()

    private val tracker: MyTeamAnalyticService by lazyInject()

    /**
     * The flow is cold: onEach runs only while something collects it, and each FilterModel is
     * turned into options and handed to the controller before being passed on.
     */
    val flow: Flow<FilterModel> = viewModel.filterFlow.onEach {
        filter.setArguments(filterConverter.getFilterOptions(it))
    }

    override fun onCreate() {
        super.onCreate()

        val context = screen.view.context
        // Throws IllegalStateException with this message when no Arguments set a content type.
        val contentType = checkNotNull(contentType) {
            "contentType is required"
        }

        // Any other content type adds no filters and sets no source items.
        when (contentType) {
            "events" -> {
                filter.addFilter(RequiredFilter(context))
                filter.addFilter(SortFilter(context, listOf(1, 2)))

                filter.setSourceItems(eventsFilterItems)
            }
            "tests" -> {
                filter.addFilter(SortFilter(context, listOf(1, 2)))

                filter.setSourceItems(testFilterItems)
            }
            "task" -> {
                filter.addFilter(DaysIntervalFilter(context))

                // With usersOnly the category selection is excluded, so only the user picker is
                // offered.
                val excludesTypes = if (usersOnly) listOf("categories") else emptyList()
                filter.addFilter(
                    SelectFilter(
                        context,
                        excludesTypes = excludesTypes
                    ) { key, ids ->
                        val moduleId = moduleId ?: return@SelectFilter emptyList()
                        val managerId = managerId ?: return@SelectFilter emptyList()
                        // The picker screens finish this deferred from their callback, and await
                        // suspends the selector until then. For example, picking users 3 and 7
                        // resumes it with [3, 7], while a missing module or manager id returns an
                        // empty list at once.
                        val result = CompletableDeferred<List<Int>>()
                        when (key) {
                            "categories" -> {
                                val navigation = MyTeamAndroidRouter.toFilterSelectCategoryScreen(
                                    moduleId = moduleId,
                                    managerId = managerId,
                                    selectedIds = ids,
                                    callback = { selected -> result.complete(selected) }
                                )
                                screen.navigate(navigation)
                            }
                            "users" -> {
                                val navigation = MyTeamAndroidRouter.toFilterSelectUserScreen(
                                    moduleId = moduleId,
                                    managerId = managerId,
                                    contentType = contentType,
                                    selectedIds = ids,
                                    callback = { selected -> result.complete(selected) }
                                )
                                screen.navigate(navigation)
                            }
                            else -> {
                                // This makes the await below throw, so an unknown key fails the
                                // selector instead of hanging.
                                result.completeExceptionally(
                                    IllegalStateException("unknown filter type $key")
                                )
                            }
                        }
                        result.await()
                    }
                )

                filter.setSourceItems(tasksFilterItems)
            }
            "interviews" -> {
                filter.addFilter(SortFilter(context, listOf(1, 2)))

                filter.setSourceItems(interviewsFilterItems)
            }
            "learning_programs" -> {
                filter.addFilter(RequiredFilter(context))
                filter.addFilter(SortFilter(context))
                filter.addFilter(DeadlineFilter(context))

                filter.setSourceItems(programFilterItems)
            }
        }

        val toolbar = screen.root.findViewById<ElberexToolbar>(R.id.toolbar)

        // Кнопка "Сбросить фильтры"
        screen.root.findViewById<EmptyFrameView>(R.id.empty_view).setOnClickListener { button ->
            when (button.id) {
                // Reset stores an empty option list, which clears the saved filter for this
                // content type.
                R.id.clear -> setFilters(emptyList())
            }
        }

        // Кнопка открытия фильтров
        toolbar.menu.findItem(R.id.filter)?.actionView?.setOnClickListener {
            onFilterClick()
        }
    }

    override fun onShowed() {
        super.onShowed()
        // The request runs on every show, not only the first, so saved data is reloaded each time
        // the screen appears.
        contentType?.let { viewModel.request(it.toFilterName()) }
    }

    /**
     * The fallback means an unrecognised type still produces a name, "team_materials".
     */
    private fun String.toFilterName() = when (this) {
        "events" -> "team_materials_events"
        "tests" -> "team_materials_tests"
        "task" -> "team_materials_tasks"
        "interviews" -> "team_materials_interviews"
        "learning_programs" -> "team_materials_learning_programs"
        else -> "team_materials"
    }

    /**
     * Does nothing until contentType is set. When it is set, it logs the click and opens the
     * filter screen with this component's own controller.
     */
    private fun onFilterClick() {
        contentType?.let {
            tracker.sendFilterClick(it)
            screen.navigate(MyTeamAndroidRouter.toFilterScreen(this.filter))
        }
    }

    private fun setFilters(filters: List<FilterOption>) {
        // run makes contentType the receiver, so toFilterName below maps it; with no content type
        // nothing is stored.
        contentType?.run {
            val data = filterConverter.getFilterData(filters)
            val type = toFilterName()
            viewModel.setFilter(type, data)
        }
    }

    override fun setResultArguments(arguments: ResultScreenArguments) {
        super.setResultArguments(arguments)
        if (arguments is FilterResultArguments) {
            // Other result types are ignored; the options come from the returned controller's
            // arguments.
            setFilters(arguments.filterController.arguments)
        }
    }

    /**
     * The optional mapper lets a host screen turn its own arguments into Arguments. If it returns
     * null, or no mapper is set, the original arguments go to the base setArguments unchanged.
     */
    class Builder {

        private var argumentMapper: ((ScreenArguments) -> Arguments?)? = null

        fun arguments(argumentMapper: (ScreenArguments) -> Arguments?): Builder {
            this.argumentMapper = argumentMapper
            return this
        }

        fun build(screen: ElberexScreen): FilterScreenComponent =
            object : FilterScreenComponent(screen) {
                override fun setArguments(arguments: ScreenArguments) {
                    super.setArguments(argumentMapper?.invoke(arguments) ?: arguments)
                }
            }.also {
                // Registering here is what makes the screen deliver lifecycle and argument calls
                // to the new component.
                screen.addLifecycleListener(it)
            }
    }

    /**
     * All four values are required here, although the component keeps them as nullable until they
     * arrive.
     */
    class Arguments(
        val moduleId: Int,
        val managerId: Int,
        val contentType: String,
        val usersOnly: Boolean
    ) : ScreenArguments

    /**
     * Each list holds one placeholder item whose key is the same content type string that onCreate
     * matches against.
     */
    companion object {
        val programFilterItems = listOf(
            FakeFilterItem("learning_programs")
        )
        val testFilterItems = listOf(
            FakeFilterItem("tests")
        )
        val interviewsFilterItems = listOf(
            FakeFilterItem("interviews")
        )
        val eventsFilterItems = listOf(
            FakeFilterItem("events")
        )

        val tasksFilterItems = listOf(
            FakeFilterItem("task")
        )
    }
}
