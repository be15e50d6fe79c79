/*
 * Routes the tasks feature between its screens on top of BaseRouter. start turns an optional
 * deeplink into a buffered sequence of screens, and the public start methods push, replace or pop
 * screens. navigate handles one legacy navigation type itself. The home root is TasksWrapperScreen
 * marked "home", and some methods reach the TasksMainScreen inside it to switch tabs, so they
 * depend on that wrapper being the current screen. The injected isTablet flag picks different
 * stack behaviour for some transitions, and the companion functions only build navigation
 * descriptors without touching the router.
 */
package com.elberex.tasks

import com.elberex.common_utils.navigation.LegacyNavigation
import com.elberex.common_utils.navigation.Navigation
import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.experemental.navigation.ScreenNavigation
import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.FullImageScreen
import com.elberex.core.screens.FullScreenImageArguments
import com.elberex.core.screens.barcode.BarCodeArguments
import com.elberex.core.screens.barcode.BarCodeScannerScreen
import com.elberex.core.screens.profile.ProfileModuleLauncher
import com.elberex.core.screens.tasks.task_details_info.TasksDetailsAboutScreen
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.routing.ScreenRouterState
import com.elberex.tasks.data.api.response.TaskDto
import com.elberex.tasks.deeplinks.TasksParser
import com.elberex.tasks.deeplinks.WebUrlConsts
import com.elberex.tasks.screens.complete.TaskCompleteArguments
import com.elberex.tasks.screens.complete.TaskCompleteScreen
import com.elberex.tasks.screens.history_task_detalization.HistoryTaskDetalizationArguments
import com.elberex.tasks.screens.history_task_detalization.HistoryTaskDetalizationScreen
import com.elberex.tasks.screens.improvement_tasks.ImprovementTasksScreen
import com.elberex.tasks.screens.main.TasksMainScreen
import com.elberex.tasks.screens.process.TaskAboutScreen
import com.elberex.tasks.screens.process.TasksProcessArguments
import com.elberex.tasks.screens.process.TasksProcessScreen
import com.elberex.tasks.screens.process.dropdown_list.DropDownListArguments
import com.elberex.tasks.screens.process.dropdown_list.DropDownListScreen
import com.elberex.tasks.screens.stub.TasksWrapperScreen
import com.elberex.tasks_api.TaskFeatureApi
import javax.inject.Inject

class TasksRouter @Inject constructor(
    router: Router<Screen<*, *, *, *, *>>,
    @IsTablet private val isTablet: Boolean
) : BaseRouter(router) {

    /**
     * One parser instance per router, used only when start receives a deeplink.
     */
    private val parser: TasksParser = TasksParser()

    /**
     * Returns null, so this router supplies no ScreenRouterState to the base class.
     */
    override fun createState(): ScreenRouterState? = null

    override fun start(deeplink: Deeplink?) {
        BaseApp.getApplication().assembly.getInstance(TaskFeatureApi::class.java)
        if (deeplink != null) {
            val data = parser.parse(deeplink)
            // Tabs other than TASKS and HISTORY fall into the empty branch, so such a deeplink
            // buffers no screen at all, not even home.
            when (data.tab) {
                WebUrlConsts.Tab.TASKS -> {
                    addScreenToBuffer { startHomeScreen() }
                    val taskId = data.taskId
                    if (taskId != null) {
                        // Buffered after home so the process screen follows the root; a TASKS
                        // deeplink without a taskId opens only home.
                        addScreenToBuffer { startTaskProcessScreen(id = taskId) }
                    }
                }
                WebUrlConsts.Tab.HISTORY -> {
                    addScreenToBuffer { startHistoryTabScreen() }
                    val taskId = data.taskId
                    if (taskId != null) {
                        // Same pattern as TASKS: the history tab is opened first, then the answer
                        // details for the given id.
                        addScreenToBuffer { startAnswerDetailsScreen(taskId) }
                    }
                }
                else -> {}
            }
        } else {
            // Without a deeplink only the home screen is buffered.
            addScreenToBuffer { startHomeScreen() }
        }
    }

    private fun startHomeScreen() {
        setRoot(TasksWrapperScreen::class.java)
        // This mark is the target of back("home") in backToMainScreen, so the home root should be
        // set through this method.
        addMarkToCurrentScreen("home")
    }

    private fun startHistoryTabScreen() {
        // The wrapper root is set first when nothing is shown, because getMainScreenOrNull can
        // only find the main screen inside the current wrapper.
        if (currentScreen == null) {
            startHomeScreen()
        }
        // If the current screen is not a wrapper holding TasksMainScreen, the tab switch is
        // silently skipped.
        getMainScreenOrNull()?.startTabAnswersScreen()
    }

    fun startTaskProcessScreen(id: Int, attemptId: Int? = null) {
        val arguments = TasksProcessArguments(
            id,
            attemptId
        )
        forward(TasksProcessScreen::class.java, arguments)
    }

    fun startTaskProcessScreenFromAnswersDetails(id: Int, attemptId: Int?) {
        // On tablets the main screen is first moved to its tasks tab and then the process screen
        // is pushed; on phones the screen is only pushed.
        if (isTablet) {
            getMainScreenOrNull()?.startTabTasksScreen()
        }
        startTaskProcessScreen(
            id = id,
            attemptId = attemptId)
    }

    fun startBarcodeScanScreen(function: (String) -> Unit) {
        val arguments = BarCodeArguments(function)
        forward(BarCodeScannerScreen::class.java, arguments)
    }

    fun startTaskCompleteScreen(id: Int, task: TaskDto) {
        // Tablets keep the calling screen under the completion screen, while phones replace it, so
        // going back from completion skips the screen that opened it.
        if (isTablet) {
            val arguments = TaskCompleteArguments(
                id,
                task
            )
            forward(TaskCompleteScreen::class.java, arguments)
        } else {
            val arguments = TaskCompleteArguments(
                id,
                task
            )
            replace(TaskCompleteScreen::class.java, arguments)
        }
    }

    fun startAnswerDetailsScreen(id: Int) {
        // Builds the same arguments as navigateToHistoryTaskDetailsScreen, but pushes at once
        // instead of returning a descriptor.
        val arguments = HistoryTaskDetalizationArguments(
            id,
            ""
        )
        forward(HistoryTaskDetalizationScreen::class.java, arguments)
    }

    private fun getMainScreenOrNull(): TasksMainScreen? {
        // Both casts use as?, so a mismatch at either level yields null rather than throwing.
        return (this.currentScreen as? TasksWrapperScreen)?.getScreen() as? TasksMainScreen
    }

    fun startImageScreen(image: Image) {
        forward(FullImageScreen::class.java, FullScreenImageArguments(image))
    }

    fun backToMainScreen() {
        back("home")
    }

    fun startProfileScreen() {
        // Hands off to the profile module launcher resolved from the app assembly instead of
        // pushing a screen on this router.
        BaseApp.getApplication().assembly.getInstance(ProfileModuleLauncher::class.java).startProfile()
    }

    fun startDropdownScreen(id: Int, options: List<ComponentData>) {
        forward(DropDownListScreen::class.java, DropDownListArguments(id, options))
    }

    fun goBackOrHome() {
        // With more than one screen it goes back through the base class; with one or none, for
        // example a length of 1, it resets the root to the home wrapper.
        if (router.length > 1) {
            super.goBackToCommonHome()
        } else {
            startHomeScreen()
        }
    }

    companion object {
        /**
         * The companion functions return Forward descriptors for a caller to run and do not
         * navigate by themselves.
         */
        fun navigateToTaskAboutScreen(image: Image?, description: String): ScreenNavigation.Forward {
            return ScreenNavigation.Forward(
                TaskAboutScreen::class.java,
                TasksDetailsAboutScreen.Arguments(image, description)
            )
        }

        fun navigateToTasksImprovementScreen(): ScreenNavigation.Forward {
            return ScreenNavigation.Forward(ImprovementTasksScreen::class.java)
        }

        fun navigateToHistoryTaskDetailsScreen(id: Int): ScreenNavigation.Forward {
            return ScreenNavigation.Forward(
                HistoryTaskDetalizationScreen::class.java,
                HistoryTaskDetalizationArguments(
                    id,
                    ""
                )
            )
        }

        fun toTaskProcessScreenFromAnswersDetails(id: Int, attemptId: Int): ToTaskProcessScreenFromAnswersDetails {
            return ToTaskProcessScreenFromAnswersDetails(id, attemptId)
        }

        /**
         * Carries the ids for a request that navigate below handles itself rather than passing it
         * to BaseRouter.
         */
        class ToTaskProcessScreenFromAnswersDetails(val id: Int, val attemptId: Int) : LegacyNavigation()
    }

    override fun navigate(navigation: Navigation) {
        // Only this type is intercepted; every other Navigation goes to BaseRouter unchanged.
        if (navigation is ToTaskProcessScreenFromAnswersDetails) {
            startTaskProcessScreenFromAnswersDetails(
                id = navigation.id,
                attemptId = navigation.attemptId)
        } else {
            super.navigate(navigation)
        }
    }
}
