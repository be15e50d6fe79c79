/*
 * Builds the content column of a file field. On tablets the column gets a rounded background; on
 * phones it gets a surface color, with shadows before and after its children. The children are
 * stacked in this order: top frame, title, answer file view, comments list and a bottom padding
 * frame.
 */
package com.elberex.tasks.screens.process.adapter

import android.view.ViewGroup

import com.elberex.tasks.R
import com.elberex.viewdsl.DslR
import com.elberex.viewdsl.answerFileView
import com.elberex.viewdsl.frame
import com.elberex.viewdsl.layouts.LinearLayoutDsl
import com.elberex.viewdsl.recyclerView
import com.elberex.viewdsl.titleTextHigh
import com.elberex.viewdsl.views.shadow

internal class ContentLayoutBuilder(
    private val isTablet: Boolean,
    private val parent: ViewGroup
) : (LinearLayoutDsl) -> Unit {
    override fun invoke(linearLayout: LinearLayoutDsl) {
        with(linearLayout) {
            // FieldFileHolder finds this layout by its id to attach a layout transition.
            id = DslR.idLayout.contentLayout
            background(if (isTablet) R.drawable.bg_rect_round_8dp else R.color.surface)

            if (!isTablet) shadow()

            frame { ContentTopFrameBuilder(parent).invoke(this) }
            titleTextHigh { ContentTitleBuilder(parent).invoke(this) }

            answerFileView {
                AnswerFileBuilder(parent).invoke(this)
            }

            recyclerView { CommentsListBuilder(parent).invoke(this) }
            frame { FrameTopPaddingBuilder(parent).invoke(this) }

            if (!isTablet) shadow()
        }
    }
}
