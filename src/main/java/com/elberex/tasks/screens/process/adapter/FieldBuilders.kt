package com.elberex.tasks.screens.process.adapter

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.dp
import com.elberex.tasks.R
import com.elberex.viewdsl.DslR
import com.elberex.viewdsl.RecyclerViewDsl
import com.elberex.viewdsl.TextViewDsl
import com.elberex.viewdsl.ViewDsl
import com.elberex.viewdsl.layouts.FrameGroupDsl
import com.elberex.viewdsl.layouts.LinearLayoutDsl
import com.elberex.viewdsl.linearLayout

/*
 * The pieces of the field cards that the layout builders of this package name.
 */

/** The file card: its content column. */
internal class FieldFileFrameBuilder(private val isTablet: Boolean, private val parent: ViewGroup) : (FrameGroupDsl) -> Unit {
    override fun invoke(frame: FrameGroupDsl) {
        // The column's content comes from ContentLayoutBuilder.
        frame.linearLayout(ContentLayoutBuilder(isTablet, parent))
    }
}

/** The error mark at the top of the multiple-choice card, shown while the field has an error. */
internal class ClickableFrameBuilder(private val parent: ViewGroup) : (FrameGroupDsl) -> Unit {
    override fun invoke(frame: FrameGroupDsl) {
        // Both cards use the status id, which is what lets the error mark be found in either card.
        frame.id = DslR.id.status
        frame.paddingTop(parent.dp(16f))
    }
}

/** The error mark at the top of the file card. */
internal class ContentTopFrameBuilder(private val parent: ViewGroup) : (FrameGroupDsl) -> Unit {
    /**
     * Builds the same frame as the multiple-choice card, so both cards show the error mark alike.
     */
    override fun invoke(frame: FrameGroupDsl) = ClickableFrameBuilder(parent).invoke(frame)
}

/** The card's title. */
internal class TitleBuilder(private val parent: ViewGroup) : (TextViewDsl) -> Unit {
    override fun invoke(title: TextViewDsl) {
        title.id = R.id.title
        // 16 dp on every side except 8 dp below, closer to the content.
        title.padding(parent.dp(16f), parent.dp(16f), parent.dp(16f), parent.dp(8f))
    }
}

internal class ContentTitleBuilder(private val parent: ViewGroup) : (TextViewDsl) -> Unit {
    /**
     * Same as TitleBuilder.
     */
    override fun invoke(title: TextViewDsl) = TitleBuilder(parent).invoke(title)
}

/** The choices of the multiple-choice card. */
internal class ListBuilder(private val parent: ViewGroup) : (RecyclerViewDsl) -> Unit {
    override fun invoke(list: RecyclerViewDsl) {
        list.id = R.id.list
        list.paddingHorizontal(parent.dp(8f))
    }
}

/** The file's picture, or the add-file icon. */
internal class AnswerFileImageBuilder : (FrameGroupDsl) -> Unit {
    override fun invoke(frame: FrameGroupDsl) {
        frame.add(ViewDsl(ElberexImageComponentView(frame.view.context))) {
            id = R.id.image
            // The picture and the icon share a fixed height of 48 dp.
            height(view.dp(48f))
        }
    }
}

/** The file's caption and name. */
internal class AnswerFileTextBuilder : (LinearLayoutDsl) -> Unit {
    override fun invoke(column: LinearLayoutDsl) {
        // The caption sits above the name.
        column.add(TextViewDsl(TextView(column.view.context))) { id = R.id.title_caption }
        column.add(TextViewDsl(TextView(column.view.context))) { id = R.id.title }
    }
}

/** The field's hint under the file. */
internal class AnswerFileBottomBuilder(private val parent: ViewGroup) : (LinearLayoutDsl) -> Unit {
    override fun invoke(column: LinearLayoutDsl) {
        column.add(TextViewDsl(TextView(column.view.context))) {
            id = R.id.title_caption
            paddingTop(parent.dp(8f))
            // The Caption style sets the hint's look.
            TextViewCompat.setTextAppearance(view, R.style.Caption)
        }
    }
}

/** Space between the cards. */
class MarginsBetweenItemsItemDecoration(private val dp: Float) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Only cards after the first get the space above them. A view with no adapter position,
        // such as one being removed, gets none.
        if (parent.getChildAdapterPosition(view) > 0) outRect.top = view.dp(dp)
    }
}

/** Space under the last card, clear of the send button. */
class MarginLastItemItemDecoration(private val dp: Float) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // itemCount counts the adapter's items, so only the last card gets the bottom space.
        if (parent.getChildAdapterPosition(view) == state.itemCount - 1) outRect.bottom = view.dp(dp)
    }
}
