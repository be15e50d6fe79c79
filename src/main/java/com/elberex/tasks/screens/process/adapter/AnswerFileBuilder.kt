/*
 * Sets up an answer-file container view. It applies 16dp horizontal padding, converted through the
 * parent's density, and hands the image, top text and bottom sections to their own builders; only
 * the bottom builder receives the parent.
 */
package com.elberex.tasks.screens.process.adapter

import android.view.ViewGroup

import com.elberex.core.dp
import com.elberex.viewdsl.containers.AnswerFileContainerViewDsl

internal class AnswerFileBuilder(private val parent: ViewGroup) : (AnswerFileContainerViewDsl) -> Unit {
    override fun invoke(answerFileView: AnswerFileContainerViewDsl) {
        with(answerFileView) {
            paddingHorizontal(parent.dp(16f))
            imageContainer { AnswerFileImageBuilder().invoke(this) }
            textTopContainer { AnswerFileTextBuilder().invoke(this) }
            bottomContainer { AnswerFileBottomBuilder(parent).invoke(this) }
        }
    }
}
