package com.elberex.learningprograms.screens.details

import com.elberex.screens.ScreenArguments

/**
 * The program to show.
 */
class LearningProgramDetailsArguments(val id: Int) : ScreenArguments
