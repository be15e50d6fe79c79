/*
 * Builds the view tree that FieldMultipleChoiceHolder binds to. It lays out, in order, a clickable
 * frame, the title, the choice list, the comments list, the comment input with its overlay, and a
 * bottom spacer. Tablets get a rounded background and no shadow, while phones get the surface
 * color with shadows before and after the content. The ids set here are the ones the holder looks
 * up with findViewById.
 */
package com.elberex.tasks.screens.process.adapter

import android.view.ViewGroup
import com.elberex.core.dp
import com.elberex.tasks.R
import com.elberex.viewdsl.DslR
import com.elberex.viewdsl.frame
import com.elberex.viewdsl.input
import com.elberex.viewdsl.recyclerView
import com.elberex.viewdsl.titleTextHigh
import com.elberex.viewdsl.layouts.LinearLayoutDsl
import com.elberex.viewdsl.views.shadow

internal class MultipleChoiceLayoutBuilder(
    private val isTablet: Boolean,
    private val parent: ViewGroup,
) : (LinearLayoutDsl) -> Unit {

    override fun invoke(linearLayout: LinearLayoutDsl) {
        with(linearLayout) {
            id = DslR.idLayout.contentLayout
            // The isTablet flag picks the background here and also decides whether the two shadow
            // calls below run.
            background(if (isTablet) R.drawable.bg_rect_round_8dp else R.color.surface)
            if (!isTablet) {
                shadow()
            }

            frame(ClickableFrameBuilder(parent))

            titleTextHigh { TitleBuilder(parent).invoke(this) }

            recyclerView(ListBuilder(parent))

            // The comments list carries the id that the holder hides or fills from
            // CommentsListComponent.
            recyclerView {
                id = R.id.comments_list
                padding(parent.dp(16f), parent.dp(16f), 0, 0)
            }

            frame {
                id = DslR.idLayout.commentFrame
                padding(parent.dp(16f), parent.dp(16f), 0, 0)
                // The input is added before the overlay, so in this frame the overlay sits above
                // it and receives the taps.
                input()

                // Covers the input to catch taps while it is disabled
                frame {
                    id = DslR.idLayout.clickableFrame
                    // The overlay spans the whole comment area including the input.
                    matchParent()
                }
            }

            // An empty frame whose only content is top padding leaves a 16dp gap under the comment
            // area.
            frame {
                paddingTop(parent.dp(16f))
            }

            if (!isTablet) {
                shadow()
            }
        }
    }
}
