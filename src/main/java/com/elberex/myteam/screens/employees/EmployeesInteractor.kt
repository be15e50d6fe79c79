/*
 * Builds the ordered rows of a manager's team screen and reads and writes the named report filters
 * that screen uses. getUsers takes one of two paths. With form or group filters selected, it only
 * asks the API for the users that match them. With none selected, it first gathers report cards,
 * an optional task check count row and the plain employee list. On both paths the users then
 * become a manager card, a chiefs group and a users group. The report rows are labelled through
 * the private type-mapping helpers, which read the same filterRepository that saveReportFilter,
 * clearReportFilter and saveFilter write.
 */
package com.elberex.myteam.screens.employees

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ArcSectorComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.GroupComponent
import com.elberex.core.data.HeaderComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ImageErrorDescComponent
import com.elberex.core.data.ImageStyleComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.ColorProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.toBoolean
import com.elberex.core.utils.tree_structure.multinode.MultiTreeNode
import com.elberex.core.view.SectorItemWithoutContext
import com.elberex.myteam.data.FilterDataOptionsConverter
import com.elberex.myteam.data.FilterRepository
import com.elberex.myteam.data.MyTeamModuleSettingsProvider
import com.elberex.myteam.data.beans.EmployeeListBean
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.form.FormFilterRepository
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.group.GroupFilterRepository
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.myteam.services.dtos.employee_details.ReportListDto
import com.elberex.myteam.usecase.GetCheckCountUseCase
import com.elberex.myteam.usecase.GetModuleListUseCase
import com.elberex.screens.types.base.interactor.Interactor

class EmployeesInteractor : Interactor() {

    private val api: MyTeamApiService = BaseApp.getApplication().assembly.getInstance(MyTeamApiService::class.java)
    private val stringProvider: MyTeamStringProvider = BaseApp.getApplication().assembly.getInstance(MyTeamStringProvider::class.java)
    private val networkStateProvider: NetworkStateProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    private val settingsProvider: MyTeamModuleSettingsProvider = BaseApp.getApplication().assembly.getInstance(MyTeamModuleSettingsProvider::class.java)
    private val errorDescProvider: ErrorDescProvider = BaseApp.getApplication().assembly.getInstance(ErrorDescProvider::class.java)
    private val userStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    private val colorProvider = BaseApp.getApplication().assembly.getInstance(ColorProvider::class.java)

    /**
     * Whether either repository has selected items decides the path getUsers takes; their fetched
     * trees are what the filtered user query sends.
     */
    private val formRepository: FormFilterRepository = BaseApp.getApplication().assembly.getInstance(FormFilterRepository::class.java)
    private val groupRepository: GroupFilterRepository = BaseApp.getApplication().assembly.getInstance(GroupFilterRepository::class.java)

    private val filterRepository = BaseApp.getApplication().assembly.getInstance(FilterRepository::class.java)
    private val filterConverter = BaseApp.getApplication().assembly.getInstance(FilterDataOptionsConverter::class.java)

    /**
     * The sections carry IdComponent 9 (reports), 12 (manager card), 11 (chiefs) and 10 (users).
     * Because the manager card is inserted at index 0 after the reports group, the final order is
     * manager card, reports, check count row, chiefs, users. The last three user-based sections
     * appear only when at least one user came back.
     */
    suspend fun getUsers(
            managerId: Int,
            managerBean: EmployeeListBean?
    ): List<ComponentData> {
        val items = mutableListOf<ComponentData>()

        // With filters selected, report and check rows are skipped entirely. getUsersByFilters
        // turns a failed request into an empty list instead of throwing.
        val users = if (hasFilters()) getUsersByFilters(managerId, formRepository.fetch(), groupRepository.fetch())
        else {
            // No settings, or isReportsAvailable null or false, means no report group.
            settingsProvider.getSettings()?.let { settings ->
                if (settings.isReportsAvailable == true) {
                    // This runs before the report rows are built, and those rows look filters up
                    // by name through getByName.
                    filterRepository.fetch(true)
                    val reportsResponse = api.getReports(managerId)
                    // A missing success value or one of another type leaves reports null, so the
                    // group is omitted.
                    val reportsBean = reportsResponse.success as? ReportListDto
                    val reports = reportsBean?.reports
                    if (reports?.isNotEmpty() == true) {
                        val reportsData = mutableListOf<ComponentData>()
                        reports.map {
                            val reportData = ComponentData()
                            reportData += IdComponent(getReportIdByType(it.type))
                            // A missing percent is drawn as 0 out of 100.
                            reportData += ProgressComponent(it.percent
                                    ?: 0f, 100f)
                            reportData += TitleDescriptionComponent(getReportTitleByType(it.type),
                                    getReportDescriptionByType(it.type))
                            val filterName = getFilterNameByType(it.type)
                            // Only known report types get a filter name; an unknown type gets no
                            // IsNew or TypeString component.
                            filterName?.let {  name ->
                                if (!isDefaultFilter(name)) reportData += IsNewComponent
                                reportData += TypeStringComponent(name)
                            }
                            reportsData.add(reportData)
                        }
                        val teamReportsGroupData = ComponentData()
                        teamReportsGroupData += HeaderComponent(stringProvider.getTeamReportsGroupTitle(), 0, showDivider = false)
                        // The group is inserted at index 0 with header index 0 and no divider.
                        items.add(0, ComponentData(GroupComponent(teamReportsGroupData, reportsData), IdComponent(9)))
                    }
                }
            }

            // Failures in the module or check count lookups are only printed, so the employee list
            // still loads.
            try {
                val getModuleListUseCase: GetModuleListUseCase = BaseApp.getApplication().assembly.getInstance(GetModuleListUseCase::class.java)
                getModuleListUseCase.execute(managerId).let { modules ->
                    if (modules.find { it.contentType == "task" } != null) {
                        val getCheckCountUseCase: GetCheckCountUseCase = BaseApp.getApplication().assembly.getInstance(GetCheckCountUseCase::class.java)
                        val countCheck: Int = getCheckCountUseCase.execute(managerId)
                        items.add(ComponentData {
                            this += ItemComponent(countCheck)
                        })
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            // A failed employee request yields an empty list, which then suppresses every
            // user-based section.
            try {
                api.getEmployees(managerId).toMutableList()
            } catch (e: Throwable) {
                mutableListOf<EmployeeListBean>()
            }
        }

        val usersData = mutableListOf<ComponentData>()
        users.map {
            val progressDescription = stringProvider.getUserMaterialProgressDescription(it.totalPassedMaterials, it.totalMaterials)
            // A user with zero total materials gets three zero sectors. Otherwise the arc splits
            // totalMaterials into not started, failed and passed. For example, with 10 materials
            // of which 3 are not started, 2 failed and 5 passed, the sectors are 3, 2 and 5
            // against a maximum of 10.
            val isContent = it.totalMaterials > 0
            usersData.add(ComponentData(
                    IdComponent(it.id),
                    TitleDescriptionComponent(it.name, progressDescription),
                    (ArcSectorComponent(arrayOf(
                            SectorItemWithoutContext(colorProvider.getAppointedColor(),
                                    if (isContent) it.totalNotStartedMaterials else 0f),
                            SectorItemWithoutContext(colorProvider.getWrongColor(),
                                    if (isContent) it.totalFailedMaterials else 0f),
                            SectorItemWithoutContext(colorProvider.getCorrectColor(),
                                    if (isContent) it.totalPassedMaterials else 0f)
                    ), it.totalMaterials)),
                    if (it.lastActiveDate.isNotEmpty()) StringDateComponent(it.lastActiveDate) else StringDateComponent(stringProvider.getUserNotActivityInList()),
                    TypeIdComponent(2),
                    ItemComponent(it)
            ))
        }

        if (usersData.isNotEmpty()) {

            // The manager card is shown only for a given managerBean that is not the logged-in
            // user.
            if (managerBean != null && managerBean.id != userStorage.user.id) {
                items.add(0, ComponentData(
                        IdComponent(12),
                        ImageComponent(managerBean.image),
                        ImageErrorDescComponent(errorDescProvider.getAvatarStubDark()),
                        TitleDescriptionComponent(managerBean.name, stringProvider.getManagerWidgetTitle()),
                        TypeIdComponent(0),
                        ItemComponent(managerBean)
                ))
            }

            val managersData = mutableListOf<ComponentData>()
            // Chiefs stay in usersData too, so they appear both in this group and in the users
            // group.
            users.filter { it.isChief }.map {
                managersData.add(ComponentData(
                        IdComponent(it.id),
                        TypeIdComponent(1),
                        TitleDescriptionComponent(it.name, stringProvider.getManagerUserCount(it.employeesCount)),
                        ImageStyleComponent(1),
                        ImageComponent(it.image),
                        ImageErrorComponent(if (it.id == userStorage.user.id) errorDescProvider.getAvatarStubDarkResource() else errorDescProvider.getAvatarStubResource()),
                        ItemComponent(it)
                ).apply {
                    // A chief with no employees is marked locked.
                    if (it.employeesCount == 0) this += IsLockComponent
                })
            }

            if (managersData.isNotEmpty()) {
                val managersGroupData = ComponentData()
                // The header receives items.size, which equals the index this group is about to
                // take. For example, if only the manager card precedes it, the chiefs header gets
                // 1 and the users header gets 2.
                managersGroupData += HeaderComponent(stringProvider.getManagersGroupTitle(), items.size)
                items.add(ComponentData(GroupComponent(managersGroupData, managersData), IdComponent(11)))
            }

            val usersGroupData = ComponentData()
            // The users title is given the count of all returned users, chiefs included.
            usersGroupData += HeaderComponent(stringProvider.getUsersGroupTitle(usersData.size), items.size)
            items.add(ComponentData(GroupComponent(usersGroupData, usersData), IdComponent(10)))
        }

        return items.toList()
    }

    /**
     * An unknown or null type gives an empty title; the same holds for the description, and
     * getReportIdByType returns 0.
     */
    private fun getReportTitleByType(type: String?): String {
        return when (type) {
            "users_activity" -> stringProvider.getReportUsersActivityTitle()
            "tests_average_passing" -> stringProvider.getReportTestsAveragePassingTitle()
            "materials_passing" -> stringProvider.getReportMaterialsPassingTitle()
            else -> ""
        }
    }

    private fun getReportDescriptionByType(type: String?): String {
        return when (type) {
            "users_activity" -> stringProvider.getActiveUsers(
                    filterRepository.getByName("team_report_user_activity")?.value?.countDays)
            "tests_average_passing" -> stringProvider.getReportTestsAveragePassingDescription()
            "materials_passing" -> stringProvider.getReportMaterialsPassingDescription()
            else -> ""
        }
    }

    /**
     * These ids go into each report row's IdComponent.
     */
    private fun getReportIdByType(type: String?): Int {
        return when (type) {
            "users_activity" -> 1
            "tests_average_passing" -> 8
            "materials_passing" -> 2
            else -> 0
        }
    }

    fun isOnline() = networkStateProvider.isConnected()

    /**
     * blockingGet blocks the calling thread until the request finishes. onErrorReturn makes any
     * error produce an empty list.
     */
    private fun getUsersByFilters(
            managerId: Int,
            formFilter: MultiTreeNode<FormFilterRepository.FormFilterBody>?,
            groupFilter: MultiTreeNode<GroupFilterRepository.GroupFilterBody>?
    ) = api.getUsersByFilters(managerId, formFilter, groupFilter)
            .onErrorReturn { mutableListOf() }
            .blockingGet()
            .toMutableList()

    fun hasFilters() = formRepository.hasSelectedItems() || groupRepository.hasSelectedItems()

    /**
     * Stores the filter again under the same name with its current stored value, or null if
     * nothing is stored under that name.
     */
    suspend fun saveReportFilter(filterName: String) {
        val filterDto = filterRepository.getByName(filterName)
        filterRepository.addFilter(filterName, filterDto?.value)
    }

    /**
     * Calls addFilter with the name alone, without the value that saveReportFilter passes.
     */
    suspend fun clearReportFilter(filterName: String) {
        filterRepository.addFilter(filterName)
    }

    /**
     * Clears both repositories that hasFilters checks and that getUsers sends to the filtered
     * query.
     */
    fun clearFilters() {
        formRepository.clear()
        groupRepository.clear()
    }

    /**
     * When no filter is stored under the name, the converter receives null.
     */
    fun getFilterByName(filterName: String) = filterRepository.getByName(filterName).let {
                filterConverter.getFilterOptions(it?.value)
            }

    /**
     * Converts the options back into filter data with the same converter that getFilterByName
     * uses, then stores the result under the name.
     */
    suspend fun saveFilter(filterName: String, filterOptions: List<FilterOption>) =
            filterRepository.addFilter(filterName, filterConverter.getFilterData(filterOptions))

    /**
     * Returns true when the filter is missing or its isDefault is null.
     */
    private fun isDefaultFilter(filterName: String) =
            filterRepository.getByName(filterName)?.isDefault?.toBoolean() ?: true

    /**
     * Maps each report type to the name under which its filter is stored, read and badged. Any
     * other type returns null.
     */
    private fun getFilterNameByType(type: String?) = when (type) {
        "users_activity" -> "team_report_user_activity"
        "tests_average_passing" -> "team_report_tests_average_passing"
        "materials_passing" -> "team_report_materials_passing"
        else -> null
    }

}
