/*
 * Builds the vertical layout of one input field row and assigns the ids that FieldInputHolder
 * looks up. Tablets get a rounded background; phones get the surface color with shadow applied
 * before and after the children. Children go in order: status frame, title, answer input, comments
 * list, comment frame and a bottom spacer.
 */
package com.elberex.tasks.screens.process.adapter

import android.view.ViewGroup
import com.elberex.tasks.R
import com.elberex.viewdsl.DslR
import com.elberex.viewdsl.frame
import com.elberex.viewdsl.input
import com.elberex.viewdsl.recyclerView
import com.elberex.viewdsl.titleTextHigh
import com.elberex.viewdsl.layouts.LinearLayoutDsl
import com.elberex.viewdsl.views.shadow
import com.elberex.core.dp

internal class FieldInputLayout(
    private val isTablet: Boolean,
    private val parent: ViewGroup
) : (LinearLayoutDsl) -> Unit {
    override fun invoke(linearLayout: LinearLayoutDsl) {
        linearLayout.id = DslR.idLayout.contentLayout
        linearLayout.background(if (isTablet) R.drawable.bg_rect_round_8dp else R.color.surface)
        if (!isTablet) {
            linearLayout.shadow()
        }
        // The status frame carries only top padding; the holder shows it for an empty field in
        // error.
        linearLayout.frame {
            id = DslR.id.status
            paddingTop(parent.dp(16f))
        }
        linearLayout.titleTextHigh {
            id = R.id.title
            paddingHorizontal(parent.dp(16f))
        }

        linearLayout.input {
            paddingHorizontal(parent.dp(16f))
        }

        linearLayout.recyclerView {
            id = R.id.comments_list
            paddingHorizontal(parent.dp(16f))
        }

        linearLayout.frame {
            id = DslR.idLayout.commentFrame
            paddingHorizontal(parent.dp(16f))
            // The comment input comes first, so the overlay frame declared after it is drawn on
            // top and receives the taps.
            input {
                id = DslR.id.comment
            }
            // Overlay that catches taps while the comment field is disabled
            frame {
                id = DslR.idLayout.clickableFrame
                matchParent()
            }
        }

        // An empty frame that only adds space below the content.
        linearLayout.frame {
            paddingTop(parent.dp(16f))
        }

        if (!isTablet) {
            linearLayout.shadow()
        }
    }
}
