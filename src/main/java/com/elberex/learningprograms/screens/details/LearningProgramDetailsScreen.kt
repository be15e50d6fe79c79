package com.elberex.learningprograms.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen

/**
 * A learning program's details.
 */
class LearningProgramDetailsScreen :
    Screen<LearningProgramsRouter, LearningProgramDetailsPresenter, LearningProgramDetailsView, LearningProgramDetailsInteractor, LearningProgramDetailsArguments>(
        BaseApp.getApplication().assembly.getInstance(LearningProgramDetailsPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(PhoneLearningProgramDetailsView::class.java),
        BaseApp.getApplication().assembly.getInstance(LearningProgramDetailsInteractor::class.java)
    )
