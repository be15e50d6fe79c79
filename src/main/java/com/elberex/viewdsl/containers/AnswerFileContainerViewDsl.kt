/*
 * Builds a vertical column whose first child is a row made during construction. imageContainer and
 * textTopContainer add into that row. bottomContainer appends a one-dp divider and a bottom column
 * after whatever the column already holds, so children appear in the order of the calls.
 */
package com.elberex.viewdsl.containers

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.dp
import com.elberex.viewdsl.GroupDsl
import com.elberex.viewdsl.ViewDsl
import com.elberex.viewdsl.layouts.FrameGroupDsl
import com.elberex.viewdsl.layouts.LinearLayoutDsl

/**
 * An answer's file: a row with the picture (`imageContainer`) and the texts (`textTopContainer`,
 * id `text_top_container`), then a `line` and the bottom texts (`bottomContainer`, id
 * `bottom_container`).
 */
class AnswerFileContainerViewDsl(view: LinearLayout) : GroupDsl<LinearLayout>(view.apply { orientation = LinearLayout.VERTICAL }) {

    // The empty block leaves the row for imageContainer and textTopContainer to fill;
    // LinearLayout's default orientation makes it horizontal.
    private val row = add(GroupDsl(LinearLayout(view.context))) {}

    fun imageContainer(block: FrameGroupDsl.() -> Unit) = row.add(FrameGroupDsl(FrameLayout(view.context))) {
        // Fixes the picture at 48 dp wide; the wrap-content height set by add stays.
        width(view.dp(48f))
        block()
    }

    fun textTopContainer(block: LinearLayoutDsl.() -> Unit) = row.add(LinearLayoutDsl(LinearLayout(view.context))) {
        id = R.id.text_top_container
        paddingHorizontal(view.dp(12f))
        // These params replace the ones add set. Zero width with weight 1 gives the texts all the
        // row's width left after the picture.
        view.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        block()
    }

    fun bottomContainer(block: LinearLayoutDsl.() -> Unit) {
        add(ViewDsl(TextView(view.context))) {
            id = R.id.line
            height(view.dp(1f))
        }
        add(LinearLayoutDsl(LinearLayout(view.context))) {
            id = R.id.bottom_container
            block()
        }
    }
}
