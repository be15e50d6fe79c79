/*
 * Opens the team feature's screens, either from a parsed deeplink or from direct calls made by its
 * screens. `start` turns a deeplink into a sequence of buffered actions. Each action sets the home
 * screen as root or pushes further screens in a fixed order. The public `start*` methods each
 * build a typed argument object and `forward` it with the matching screen class. `navigate` maps
 * the `LegacyNavigation` objects built by the companion factories onto those screens and hands any
 * other kind to the base router. For two list screens it returns to an identical screen directly
 * below the current one instead of opening a copy.
 */
package com.elberex.myteam

import com.elberex.common_utils.navigation.LegacyNavigation
import com.elberex.common_utils.navigation.Navigation
import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.Category
import com.elberex.core.data.ResultType
import com.elberex.core.data.Reward
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.di.lazyInject
import com.elberex.core.parser.Deeplink
import com.elberex.core.providers.filter.FilterController
import com.elberex.core.providers.filter.data.UnionFilter
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.filter.FilterScreen
import com.elberex.core.screens.filter.FilterScreenArguments
import com.elberex.core.screens.rewards_cmn.reward_details.RewardDetailsArguments
import com.elberex.core.screens.rewards_cmn.reward_details.RewardDetailsScreen
import com.elberex.core.screens.rewards_cmn.rewards_infinity.RewardsInfinityScreen
import com.elberex.core.screens.rewards_cmn.rewards_infinity.RewardsInfinityScreenArguments
import com.elberex.myteam.data.HeaderData
import com.elberex.myteam.data.beans.EmployeeListBean
import com.elberex.myteam.deeplinks.MyTeamParser
import com.elberex.myteam.deeplinks.WebUrlConsts
import com.elberex.myteam.screens.answers.AnswersAndroidScreen
import com.elberex.myteam.screens.answers.AnswersArgument
import com.elberex.myteam.screens.answers_survey.SurveyAnswerArg
import com.elberex.myteam.screens.answers_survey.SurveyAnswersScreen
import com.elberex.myteam.screens.answers_survey_details.SurveyAnswerDetailsArg
import com.elberex.myteam.screens.answers_survey_details.SurveyAnswerDetailsScreen
import com.elberex.myteam.screens.employee_details.EmployeeDetailsArgument
import com.elberex.myteam.screens.employee_details.EmployeeDetailsScreen
import com.elberex.myteam.screens.employee_materials.EmployeeMaterialsArg
import com.elberex.myteam.screens.employee_materials.EmployeeMaterialsScreen
import com.elberex.myteam.screens.employees.EmployeesSelectedArgument
import com.elberex.myteam.screens.employees_filter.EmployeesFilterArguments
import com.elberex.myteam.screens.employees_filter.EmployeesFilterScreen
import com.elberex.myteam.screens.employees_filter.EmployeesFilterTabletScreen
import com.elberex.myteam.screens.employees_tab.check_required.CheckRequiredListScreen
import com.elberex.myteam.screens.home.MyTeamHomeArgument
import com.elberex.myteam.screens.home.MyTeamHomeScreen
import com.elberex.myteam.screens.material_details.MaterialDetailsAndroidScreen
import com.elberex.myteam.screens.material_details.MaterialDetailsArgument
import com.elberex.myteam.screens.materials_tab.filter.category.FilterSelectCategoryScreen
import com.elberex.myteam.screens.materials_tab.filter.user.FilterSelectUserScreen
import com.elberex.myteam.screens.materials_tab.material_attempts_list.MaterialAttemptsListScreen
import com.elberex.myteam.screens.materials_tab.material_list.MaterialListScreen
import com.elberex.myteam.screens.materials_tab.material_status_list.MaterialStatusListScreen
import com.elberex.myteam.screens.materials_tab.task_details.TaskDetailsScreen
import com.elberex.myteam.screens.program_details.MyTeamProgramDetailsAndroidScreen
import com.elberex.myteam.screens.program_details.MyTeamProgramDetailsArg
import com.elberex.myteam.screens.program_test_answers.ProgramTestAnswersAndroidScreen
import com.elberex.myteam.screens.program_test_answers.ProgramTestAnswersArg
import com.elberex.myteam.screens.report_result_tests.ReportResultTestsScreen
import com.elberex.myteam.screens.reports.ReportsArguments
import com.elberex.myteam.screens.reports.ReportsScreen
import com.elberex.myteam_api.MyTeamFeatureApi
import com.elberex.router.Router
import com.elberex.screens.Screen

/**
 * The base router is built over the `Router` taken from the application assembly, cast to a router
 * over generic screens. `router.currentItemNode` in `navigate` reads that same instance.
 */
class MyTeamAndroidRouter :
    BaseRouter(BaseApp.getApplication().assembly.getInstance(Router::class.java) as Router<Screen<*, *, *, *, *>>) {

    /**
     * Resolved lazily on first read. Only `startEmployeesFilterScreen` reads it, to choose between
     * the tablet and phone filter screens.
     */
    private val isTablet: Boolean by lazyInject(IsTablet::class.java)

    /**
     * One parser per router instance, used only by `start` to split a deeplink into tab, action,
     * user id and manager id.
     */
    private val parser = MyTeamParser()

    /**
     * Queues the initial screens with `addScreenToBuffer` rather than showing them at once, so the
     * queued actions keep the order written here. A deeplink whose tab matches neither branch of
     * the `when` queues nothing at all.
     */
    override fun start(deeplink: Deeplink?) {
        // The returned instance is not kept, so only the lookup itself happens here.
        BaseApp.getApplication().assembly.getInstance(MyTeamFeatureApi::class.java)
        if (deeplink != null) {
            parser.parse(deeplink).let { parsedDeeplinkData ->

                when (parsedDeeplinkData.tab) {
                    // The materials tab needs only one action, because `startMaterialsScreen` both
                    // sets the root and switches the tab.
                    WebUrlConsts.Tab.MATERIALS -> {
                        addScreenToBuffer {
                            startMaterialsScreen()
                        }
                    }
                    // Home is queued first so that the user details, rewards or checking screens
                    // are pushed on top of it.
                    WebUrlConsts.Tab.USERS -> {
                        addScreenToBuffer {
                            startHomeScreen()
                        }
                        // The details screen and the badges screen are queued only when the
                        // deeplink carries a user id. A missing `managerId` becomes -1 in
                        // `startUserDetails`.
                        parsedDeeplinkData.userId?.let {
                            addScreenToBuffer {
                                startUserDetails(it, parsedDeeplinkData.managerId)
                            }
                            // This check sits inside the `userId` block, so a BADGES action
                            // without a user id opens only home. The rewards screen is opened with
                            // actions enabled and manager id 0, which `startRewardsScreen` turns
                            // into the value -1.
                            if (parsedDeeplinkData.action == WebUrlConsts.Action.BADGES) {
                                addScreenToBuffer {
                                    startRewardsScreen(it, true, 0)
                                }
                            }
                        }
                        // This check runs whether or not a user id was present, so a deeplink can
                        // queue home, then details, then checking.
                        if (parsedDeeplinkData.action == WebUrlConsts.Action.CHECKING) {
                            // The storage is fetched now, but `user.id` is read only when the
                            // queued lambda runs. The signed-in user's id becomes the checking
                            // screen's manager id.
                            val userStorage: UserStorage =
                                BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
                            addScreenToBuffer {
                                // This goes through `navigate` instead of forwarding directly, so
                                // the `ToCheckingScreen` branch and its return-to-identical-screen
                                // check apply here too.
                                navigate(
                                    toCheckingScreen(
                                        userStorage.user.id
                                    )
                                )
                            }
                        }
                    }
                }
            }
        } else {
            // Without a deeplink only the home screen is queued.
            addScreenToBuffer {
                startHomeScreen()
            }
        }
    }

    /**
     * Makes home the single root of the stack. The mark must follow `setRoot`, because it is
     * applied to whatever screen is current at that moment.
     */
    fun startHomeScreen() {
        setRoot(MyTeamHomeScreen::class.java)
        addMarkToCurrentScreen(MARK_HOME_SCREEN)
    }

    /**
     * Unlike `startHomeScreen`, this adds no `MARK_HOME_SCREEN` mark to the root it creates.
     */
    fun startMaterialsScreen() {
        setRoot(MyTeamHomeScreen::class.java)

        // Copied into a local value so that the `is` check below can smart-cast it and call
        // `showMaterialTab`.
        val currentScreen =
            currentScreen

        // If the current screen is not a `MyTeamHomeScreen` right after `setRoot`, the tab is not
        // switched and home stays on its default tab.
        if (currentScreen is MyTeamHomeScreen) {
            currentScreen.showMaterialTab()
        }
    }

    fun startMaterialDetailsScreen(materialId: Int, contentType: String, managerId: Int) {
        forward(
            MaterialDetailsAndroidScreen::class.java,
            MaterialDetailsArgument(materialId, contentType, managerId)
        )
    }

    /**
     * `managerId` must not be null here. A null value throws `NullPointerException` at `!!` before
     * any screen is pushed.
     */
    fun startEmployeeDetailsFromReport(
        employee: EmployeeListBean,
        headerData: HeaderData,
        managerId: Int?
    ) {
        startEmployeeDetailsScreen(employee, headerData, managerId!!)
    }

    /**
     * Builds the same argument as `startEmployeeDetailsScreen`, passing `previousManagerId` where
     * that method passes `managerId`, with both flags set to true.
     */
    fun startManagerDetailsScreen(
        employee: EmployeeListBean,
        headerData: HeaderData,
        previousManagerId: Int
    ) {
        val employeeDetailsArgument =
            EmployeeDetailsArgument(employee, headerData, previousManagerId, true, true)

        forward(EmployeeDetailsScreen::class.java, employeeDetailsArgument)
    }

    fun startEmployeeDetailsScreen(
        employee: EmployeeListBean,
        headerData: HeaderData,
        managerId: Int
    ) {
        val employeeDetailsArgument =
            EmployeeDetailsArgument(employee, headerData, managerId, true, true)

        forward(EmployeeDetailsScreen::class.java, employeeDetailsArgument)
    }

    /**
     * Pushes a further home screen on top of the stack instead of replacing the root. The first
     * flag is false, and the employees selection is preset to this employee's id and bean.
     */
    fun startManagerTeamScreen(employee: EmployeeListBean) {
        forward(
            MyTeamHomeScreen::class.java,
            MyTeamHomeArgument(false, EmployeesSelectedArgument(employee.id, employee))
        )
    }

    /**
     * `moduleId` may be null, and it is passed through unchanged together with the employee's id
     * and name taken from the bean.
     */
    fun startEmployeeMaterialsScreen(
        employee: EmployeeListBean,
        type: ResultType,
        moduleId: Int?,
        managerId: Int,
    ) {
        forward(
            EmployeeMaterialsScreen::class.java,
            EmployeeMaterialsArg(
                employeeId = employee.id,
                employeeName = employee.name,
                resultType = type,
                moduleId = moduleId,
                managerId = managerId,
            )
        )
    }

    fun startTestAnswersScreen(materialId: Int, contentType: String, userId: Int, managerId: Int) {
        forward(
            AnswersAndroidScreen::class.java,
            AnswersArgument(materialId, contentType, userId, managerId)
        )
    }

    /**
     * `enableActions` is passed through and also picks the second argument. For example,
     * `startRewardsScreen(5, true, 0)` builds `(true, -1, null, 5, 0, false, true)`, while
     * `enableActions = false` gives 0 and false in those places. The third argument is null
     * because no category is chosen.
     */
    fun startRewardsScreen(userId: Int, enableActions: Boolean, managerId: Int) {
        forward(
            RewardsInfinityScreen::class.java,
            RewardsInfinityScreenArguments(
                true,
                if (enableActions) -1 else 0,
                null,
                userId,
                managerId,
                false,
                enableActions
            )
        )
    }

    /**
     * Only the user id and the previous manager id are set here, with null mapped to -1. Every
     * other field keeps the default of `EmployeeDetailsArgument`.
     */
    fun startUserDetails(userId: Int, managerId: Int?) {
        forward(
            EmployeeDetailsScreen::class.java,
            EmployeeDetailsArgument(userId = userId, previousManagerId = managerId ?: -1)
        )
    }

    /**
     * `rewardAction` is passed straight through, and the fifth argument is always null from this
     * entry point.
     */
    fun startRewardDetailsScreen(reward: Reward, rewardAction: Int, userId: Int, managerId: Int) {
        forward(
            RewardDetailsScreen::class.java,
            RewardDetailsArguments(
                reward,
                true,
                rewardAction,
                userId,
                null,
                managerId,
            )
        )
    }

    /**
     * `startReportScreen`, `startUsersActivityScreen` and `startAveragePassingScreen` build the
     * same `ReportsArguments` and open `ReportsScreen`. Only the `id` they are given tells the
     * reports apart.
     */
    fun startReportScreen(id: Int, managerId: Int?) {
        val arguments = ReportsArguments(id, managerId = managerId)
        forward(ReportsScreen::class.java, arguments)
    }

    fun startUsersActivityScreen(id: Int, managerId: Int?) {
        val arguments = ReportsArguments(id, managerId = managerId)
        forward(ReportsScreen::class.java, arguments)
    }

    fun startAveragePassingScreen(id: Int, managerId: Int?) {
        val arguments = ReportsArguments(id, managerId = managerId)
        forward(ReportsScreen::class.java, arguments)
    }

    /**
     * Takes the same argument type as the report methods above but opens `ReportResultTestsScreen`
     * instead.
     */
    fun startTeamResultScreen(id: Int, managerId: Int?) {
        val arguments = ReportsArguments(id, managerId = managerId)
        forward(ReportResultTestsScreen::class.java, arguments)
    }

    /**
     * Identical to `startRewardsScreen` except that the given category replaces the null third
     * argument. This opens the rewards list filtered to that category.
     */
    fun startRewardsCategoryDetailsScreen(
        category: Category,
        userId: Int,
        enableActions: Boolean,
        managerId: Int
    ) {
        forward(
            RewardsInfinityScreen::class.java,
            RewardsInfinityScreenArguments(
                true,
                if (enableActions) -1 else 0,
                category,
                userId,
                managerId,
                false,
                enableActions
            )
        )
    }

    /**
     * `startDate` is a `Long` passed through unchanged. Named arguments keep it apart from the
     * other numeric ids.
     */
    fun startSurveyAnswersScreen(
        title: String,
        name: String,
        startDate: Long,
        materialId: Int,
        userId: Int,
        managerId: Int
    ) {
        forward(
            SurveyAnswersScreen::class.java,
            SurveyAnswerArg(
                title = title,
                materialId = materialId,
                name = name,
                userId = userId,
                managerId = managerId,
                startDate = startDate
            )
        )
    }

    /**
     * `selectedPosition` tells the details screen which question to show first, out of the answers
     * for this material and user.
     */
    fun startSurveyQuestionDetailsScreen(
        materialId: Int,
        userId: Int,
        managerId: Int,
        selectedPosition: Int
    ) {
        forward(
            SurveyAnswerDetailsScreen::class.java,
            SurveyAnswerDetailsArg(
                materialId = materialId,
                userId = userId,
                managerId = managerId,
                selectedPosition = selectedPosition
            )
        )
    }

    fun startLearningProgramDetailsScreen(
        userName: String,
        userId: Int,
        managerId: Int,
        programId: Int
    ) {
        forward(
            MyTeamProgramDetailsAndroidScreen::class.java,
            MyTeamProgramDetailsArg(
                userId = userId,
                userName = userName,
                managerId = managerId,
                programId = programId
            )
        )
    }

    /**
     * Extends the program details arguments with the program image and the material whose test
     * answers are shown.
     */
    fun startProgramTestAnswersScreen(
        userName: String,
        userId: Int,
        managerId: Int,
        programId: Int,
        programImage: Image,
        materialId: Int,
    ) {
        forward(
            ProgramTestAnswersAndroidScreen::class.java,
            ProgramTestAnswersArg(
                userId = userId,
                userName = userName,
                managerId = managerId,
                programId = programId,
                programImage = programImage,
                materialId = materialId,
            )
        )
    }

    /**
     * All parameters default to null, so a call with no arguments opens the filter with no manager
     * or group set. The first and last constructor arguments are always null from here.
     */
    fun startEmployeesFilterScreen(
        managerId: Int? = null,
        groupId: Int? = null,
        groupType: String? = null
    ) {
        val screenClass = if (isTablet) {
            EmployeesFilterTabletScreen::class.java
        } else {
            EmployeesFilterScreen::class.java
        }

        forward(
            screenClass, EmployeesFilterArguments(
                null,
                managerId,
                groupId,
                groupType,
                null
            )
        )
    }

    /**
     * Handles the team-specific navigation objects from the companion. Each branch either pushes
     * the matching screen or, for the material list and checking screens, goes back. Any other
     * `Navigation` falls through to `BaseRouter.navigate`.
     */
    override fun navigate(navigation: Navigation) {
        when (navigation) {
            is ToMaterialDetailsScreen -> {
                startMaterialDetailsScreen(
                    navigation.id,
                    navigation.type,
                    navigation.managerId
                )
            }
            is ToMaterialListScreen -> {
                // `checking` comes from the factory `toMaterialListScreen` and is true only for
                // the `"task"` content type.
                val arguments = MaterialListScreen.Arguments(
                    navigation.moduleId,
                    navigation.contentType,
                    navigation.managerId,
                    navigation.title,
                    navigation.checking
                )
                // This is the screen directly below the current one in the router's tree. It is
                // null when there is no current node or no parent, and then the `is` test fails
                // and a new list is forwarded.
                val previousScreen =
                    router.currentItemNode?.parent?.data?.item

                // The previous screen already shows the same list, so go back to it instead of opening a copy
                if (previousScreen is MaterialListScreen && previousScreen.presenter.arguments == arguments) {
                    back()
                } else {
                    forward(MaterialListScreen::class.java, arguments)
                }

            }
            is ToFilterScreen -> {
                // The same `FilterController` instance is handed to the filter screen, so changes
                // made there happen on the caller's controller object.
                forward(FilterScreen::class.java, FilterScreenArguments(navigation.filter))
            }
            is ToMaterialStatusListScreen -> {
                val arguments = MaterialStatusListScreen.Arguments(
                    navigation.moduleId,
                    navigation.contentType,
                    navigation.id,
                    navigation.title,
                    navigation.managerId
                )
                forward(MaterialStatusListScreen::class.java, arguments)
            }
            is ToMaterialStatusAttemptsListScreen -> {
                // `status` narrows the attempts list to one status of the material's attempts.
                val arguments = MaterialAttemptsListScreen.Arguments(
                    navigation.moduleId,
                    navigation.contentType,
                    navigation.id,
                    navigation.status,
                    navigation.managerId
                )
                forward(MaterialAttemptsListScreen::class.java, arguments)
            }
            is ToTaskDetailsScreen -> {
                val arguments = TaskDetailsScreen.Arguments(
                    navigation.contentType,
                    navigation.materialId,
                    navigation.userId,
                    navigation.attemptId,
                    navigation.managerId
                )
                forward(TaskDetailsScreen::class.java, arguments)
            }
            is ToEmployeeDetailsScreen -> {
                // Builds the same argument that `startEmployeeDetailsScreen` builds, with both
                // flags true.
                val employeeDetailsArgument =
                    EmployeeDetailsArgument(
                        navigation.employee,
                        navigation.headerData,
                        navigation.managerId,
                        true,
                        true
                    )

                forward(EmployeeDetailsScreen::class.java, employeeDetailsArgument)
            }
            is ToFilterSelectCategoryScreen -> {
                // The callback travels inside the arguments, so the category screen reports the
                // chosen ids back to the caller rather than through the router.
                forward(
                    FilterSelectCategoryScreen::class.java,
                    FilterSelectCategoryScreen.Arguments(
                        navigation.moduleId,
                        navigation.managerId,
                        navigation.selectedIds,
                        navigation.callback
                    )
                )
            }
            is ToFilterSelectUserScreen -> {
                val arguments = FilterSelectUserScreen.Arguments(
                    navigation.moduleId,
                    navigation.managerId,
                    navigation.contentType,
                    navigation.selectedIds,
                    navigation.callback
                )
                forward(FilterSelectUserScreen::class.java, arguments)
            }
            is ToCheckingScreen -> {
                // `contentType` is always `"task"` when the object comes from `toCheckingScreen`,
                // so in practice only the manager id varies.
                val arguments = CheckRequiredListScreen.Arguments(
                    navigation.managerId,
                    navigation.contentType
                )
                val previousScreen =
                    router.currentItemNode?.parent?.data?.item

                // Uses the same rule as the material list. If the screen below is a checking list
                // with equal arguments, going back reuses it. Otherwise a new one is pushed.
                if (previousScreen is CheckRequiredListScreen && previousScreen.presenter.arguments == arguments) {
                    back()
                } else {
                    forward(CheckRequiredListScreen::class.java, arguments)
                }
            }
            else -> super.navigate(navigation)
        }
    }

    /**
     * Returns null, so this router provides no state object of its own.
     */
    override fun createState() = null

    companion object {
        /**
         * Names this feature's module as `"team"`.
         */
        const val MODULE = "team"
        /**
         * `startHomeScreen` attaches this mark to the home root.
         */
        const val MARK_HOME_SCREEN = "home"

        /**
         * The companion pairs each navigation class with a factory function. Callers create
         * navigation objects through these factories, and `navigate` reads their fields back.
         */
        class ToMaterialDetailsScreen(val id: Int, val type: String, val managerId: Int) :
            LegacyNavigation()

        fun toMaterialDetailsScreen(id: Int, type: String, managerId: Int) =
            ToMaterialDetailsScreen(id, type, managerId)

        class ToMaterialListScreen(
            val moduleId: Int,
            val contentType: String,
            val managerId: Int,
            val title: String?,
            val checking: Boolean
        ) : LegacyNavigation()

        /**
         * Derives `checking` from the content type. For example, `contentType = "task"` gives
         * `checking = true`, while any other value such as `"test"` gives false.
         */
        fun toMaterialListScreen(
            moduleId: Int,
            contentType: String,
            managerId: Int,
            title: String?
        ) = ToMaterialListScreen(
            moduleId = moduleId,
            contentType = contentType,
            managerId = managerId,
            title = title,
            checking = contentType == "task"
        )

        /**
         * Carries the live filter controller to `FilterScreen` through `FilterScreenArguments`.
         */
        class ToFilterScreen(val filter: FilterController<UnionFilter>) : LegacyNavigation()

        fun toFilterScreen(filter: FilterController<UnionFilter>) = ToFilterScreen(filter)

        class ToMaterialStatusListScreen(
            val moduleId: Int,
            val contentType: String,
            val id: Int,
            val title: String,
            val managerId: Int
        ) : LegacyNavigation()

        fun toMaterialStatusListScreen(
            moduleId: Int,
            contentType: String,
            id: Int,
            title: String,
            managerId: Int
        ) = ToMaterialStatusListScreen(moduleId, contentType, id, title, managerId)

        class ToMaterialStatusAttemptsListScreen(
            val moduleId: Int,
            val contentType: String,
            val id: Int,
            val status: String,
            val managerId: Int
        ) : LegacyNavigation()

        fun toMaterialStatusAttemptsListScreen(
            moduleId: Int,
            contentType: String,
            id: Int,
            status: String,
            managerId: Int
        ) =
            ToMaterialStatusAttemptsListScreen(moduleId, contentType, id, status, managerId)

        class ToTaskDetailsScreen(
            val contentType: String,
            val materialId: Int,
            val userId: Int,
            val attemptId: Int,
            val managerId: Int
        ) : LegacyNavigation()

        fun toTaskDetailsScreen(
            contentType: String,
            materialId: Int,
            userId: Int,
            attemptId: Int,
            managerId: Int
        ) =
            ToTaskDetailsScreen(contentType, materialId, userId, attemptId, managerId)

        class ToEmployeeDetailsScreen(
            val employee: EmployeeListBean,
            val headerData: HeaderData,
            val managerId: Int
        ) : LegacyNavigation()

        fun toEmployeeDetailsScreen(
            employee: EmployeeListBean,
            headerData: HeaderData,
            managerId: Int,
        ) = ToEmployeeDetailsScreen(employee, headerData, managerId)


        /**
         * `selectedIds` is the current selection shown when the screen opens. `callback` receives
         * the new list of ids.
         */
        class ToFilterSelectCategoryScreen(
            val moduleId: Int,
            val managerId: Int,
            val selectedIds: List<Int>,
            val callback: (List<Int>) -> Unit
        ) : LegacyNavigation()

        fun toFilterSelectCategoryScreen(
            moduleId: Int,
            managerId: Int,
            selectedIds: List<Int>,
            callback: (List<Int>) -> Unit
        ) =
            ToFilterSelectCategoryScreen(moduleId, managerId, selectedIds, callback)

        /**
         * Unlike the category selector, this one also carries an optional content type, which may
         * be null.
         */
        class ToFilterSelectUserScreen(
            val moduleId: Int,
            val managerId: Int,
            val contentType: String?,
            val selectedIds: List<Int>,
            val callback: (List<Int>) -> Unit
        ) : LegacyNavigation()

        fun toFilterSelectUserScreen(
            moduleId: Int,
            managerId: Int,
            contentType: String?,
            selectedIds: List<Int>,
            callback: (List<Int>) -> Unit
        ) =
            ToFilterSelectUserScreen(moduleId, managerId, contentType, selectedIds, callback)

        class ToCheckingScreen(
            val managerId: Int,
            val contentType: String
        ) : LegacyNavigation()

        /**
         * Always uses the `"task"` content type, so both the deeplink CHECKING path and any other
         * caller open the checking list for tasks.
         */
        fun toCheckingScreen(managerId: Int) =
            ToCheckingScreen(managerId, "task")
    }
}
