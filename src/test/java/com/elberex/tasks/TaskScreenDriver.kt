package com.elberex.tasks

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.stubs.AppLauncher
import com.google.gson.JsonObject
import org.robolectric.shadows.ShadowDialog

/**
 * Uses the task process screen as a user does: the field cards by their titles, their inputs, the
 * dialogs over the screen; and reads what the server keeps.
 */
class TaskScreenDriver(val app: AppLauncher) {

    /**
     * Waits for the first card, since the other calls look items up in the adapter and find
     * nothing while it is empty.
     */
    fun open(taskId: Int) {
        app.launch("https://elberex.example/tasks/1/tasks/$taskId")
        app.waitUntil { (list().adapter?.itemCount ?: 0) > 0 }
    }

    fun list(): RecyclerView = app.activity.findViewById(R.id.list)

    private fun position(title: String): Int {
        val adapter = list().adapter as ComponentAdapter
        // Throws NoSuchElementException when no card has this title; with duplicate titles the
        // first one wins.
        return (0 until adapter.itemCount).first { adapter.getItem(it)[TitleComponent::class]?.title == title }
    }

    fun hasError(title: String) = (list().adapter as ComponentAdapter).getItem(position(title)).contains(IsErrorComponent)

    /** The field's card, scrolled into view. */
    fun card(title: String): View {
        val position = position(title)
        list().scrollToPosition(position)
        // The scroll only takes effect once the main looper runs; before that the holder may not
        // exist and the !! below throws.
        app.idle(50)
        return list().findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Looks for the input only inside the card's edit group, not among other views of the card
     * with the same id.
     */
    fun input(title: String): EditText = card(title).findViewById<ViewGroup>(R.id.edit).findViewById(R.id.input)

    /** Types into the field and leaves it, so the server checks the answer. */
    fun type(title: String, text: String) {
        val input = input(title)
        input.requestFocus()
        // Setting the text while the input has focus means that losing focus comes after the new
        // value.
        input.setText(text)
        input.clearFocus()
        app.idle(50)
    }

    fun clickIn(view: View, text: String) {
        // Only a view whose own visibility is VISIBLE matches; the climb then goes to the nearest
        // clickable ancestor, since the text view itself may not take clicks.
        var target = find(view) { it is TextView && it.text.toString() == text }
        while (target != null && !target.isClickable) target = target.parent as? View
        checkNotNull(target) { "no \"$text\"" }.performClick()
        app.idle(50)
    }

    /**
     * Null both when no dialog was made and when the latest one is closed.
     */
    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    fun answers(): List<JsonObject> = app.backend.list("answers").map { it.asJsonObject }

    /** A field of an answer the server keeps. */
    fun stored(answer: JsonObject, id: Int): JsonObject =
        answer.getAsJsonArray("fields").map { it.asJsonObject }.first { it["id"].asInt == id }

    fun task(id: Int): JsonObject = app.backend.list("tasks").map { it.asJsonObject }.first { it["id"].asInt == id }

    private fun find(view: View, match: (View) -> Boolean): View? = when {
        view.visibility == View.VISIBLE && match(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), match) }
        else -> null
    }
}
