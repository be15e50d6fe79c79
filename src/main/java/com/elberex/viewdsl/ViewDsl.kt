package com.elberex.viewdsl

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AnyRes
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.R
import com.elberex.viewdsl.containers.AnswerFileContainerViewDsl
import com.elberex.viewdsl.layouts.FrameGroupDsl
import com.elberex.viewdsl.layouts.LinearLayoutDsl

/**
 * Builds views in code: each DSL object wraps the view it builds; a group's children fill its
 * width and wrap their content unless told otherwise.
 */
open class ViewDsl<V : View>(val view: V) {

    var id: Int
        get() = view.id
        set(value) {
            // Changes the view's own id, so findViewById sees the new value.
            view.id = value
        }

    fun padding(left: Int, top: Int, right: Int, bottom: Int) = view.setPadding(left, top, right, bottom)

    /**
     * Keeps the padding already set on the left, right and bottom.
     */
    fun paddingTop(value: Int) = view.setPadding(view.paddingLeft, value, view.paddingRight, view.paddingBottom)

    /**
     * Left and right get the same value. Top and bottom are kept.
     */
    fun paddingHorizontal(value: Int) = view.setPadding(value, view.paddingTop, value, view.paddingBottom)

    /**
     * Setting the width keeps any height set before, and the same holds for height. A view with no
     * layout params starts from match_parent by wrap_content.
     */
    fun width(value: Int) {
        view.layoutParams = params().apply { width = value }
    }

    /**
     * Reassigning the params, even the same object, asks for a new layout.
     */
    fun height(value: Int) {
        view.layoutParams = params().apply { height = value }
    }

    fun matchParent() {
        width(ViewGroup.LayoutParams.MATCH_PARENT)
        height(ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /** A drawable or a colour resource. */
    fun background(@AnyRes res: Int) = view.setBackgroundResource(res)

    private fun params() = view.layoutParams
        ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
}

/** A view that holds others. */
open class GroupDsl<V : ViewGroup>(view: V) : ViewDsl<V>(view) {
    /**
     * Params matching the parent's type are set before addView. This gives a LinearLayout or
     * FrameLayout child the right params class. block runs after the child is added, so width,
     * height or new params set in block replace these.
     */
    fun <T : View, D : ViewDsl<T>> add(dsl: D, block: D.() -> Unit): D {
        dsl.view.layoutParams = when (view) {
            is LinearLayout -> LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            is FrameLayout -> FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            else -> ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        view.addView(dsl.view)
        dsl.block()
        return dsl
    }
}

class RecyclerViewDsl(view: RecyclerView) : ViewDsl<RecyclerView>(view)

class TextViewDsl(view: TextView) : ViewDsl<TextView>(view)

class InputDsl(view: ElberexEditText) : ViewDsl<ElberexEditText>(view)

/**
 * The ids the DSL-built layouts are found by.
 */
object DslR {
    /**
     * The ids used by the layouts built with this DSL.
     */
    object id {
        val status = R.id.dsl_status
        val comment = R.id.dsl_comment
    }

    object idLayout {
        val contentLayout = R.id.dsl_content_layout
        val commentFrame = R.id.dsl_comment_frame
        val clickableFrame = R.id.dsl_clickable_frame
    }
}

/** A list item's frame, built with [block]; the caller adds it. */
fun ViewGroup.frame(block: FrameGroupDsl.() -> Unit): View {
    val dsl = FrameGroupDsl(FrameLayout(context))
    dsl.view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    dsl.block()
    return dsl.view
}

fun GroupDsl<*>.frame(block: FrameGroupDsl.() -> Unit) = add(FrameGroupDsl(FrameLayout(view.context)), block)

fun GroupDsl<*>.linearLayout(block: LinearLayoutDsl.() -> Unit) = add(LinearLayoutDsl(LinearLayout(view.context)), block)

/** A text input; its id is `edit` unless [block] sets another. */
fun GroupDsl<*>.input(block: InputDsl.() -> Unit = {}) =
    add(InputDsl(ElberexEditText(view.context).apply { id = R.id.edit }), block)

fun GroupDsl<*>.recyclerView(block: RecyclerViewDsl.() -> Unit) =
    add(RecyclerViewDsl(RecyclerView(view.context).apply { isNestedScrollingEnabled = false }), block)

/** A title in the Title text style. */
fun GroupDsl<*>.titleTextHigh(block: TextViewDsl.() -> Unit) =
    add(TextViewDsl(TextView(view.context).apply { TextViewCompat.setTextAppearance(this, R.style.Title) }), block)

/** The row of an answer's file: picture, name and hint. */
fun GroupDsl<*>.answerFileView(block: AnswerFileContainerViewDsl.() -> Unit) =
    add(AnswerFileContainerViewDsl(LinearLayout(view.context)), block)
