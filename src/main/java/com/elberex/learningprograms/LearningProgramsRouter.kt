/*
 * Opens a learning program's details screen from a deeplink, taking the program id from the path's
 * second segment and queueing the screen through the base router.
 */
package com.elberex.learningprograms

import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.learningprograms.screens.details.LearningProgramDetailsArguments
import com.elberex.learningprograms.screens.details.LearningProgramDetailsScreen
import com.elberex.router.Router
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * Router of the learning programs: `learning_programs/{id}` opens the program's details.
 */
class LearningProgramsRouter @Inject constructor(router: Router<Screen<*, *, *, *, *>>) : BaseRouter(router) {

    override fun start(deeplink: Deeplink?) {
        // A path of learning_programs and 15 gives 15; no deeplink, a shorter path or a segment
        // that isn't a number gives 0.
        val id = deeplink?.path?.getOrNull(1)?.toIntOrNull() ?: 0
        addScreenToBuffer { forward(LearningProgramDetailsScreen::class.java, LearningProgramDetailsArguments(id)) }
    }

    companion object {
        const val MODULE = "learning_programs"
    }
}
