/*
 * Turns a position callback into a component click: for any position it reports the holder's data
 * with the action_scroll_back action.
 */
package com.elberex.tasks.screens.process.adapter

import com.elberex.core.data.components.OnComponentClickListener

internal class CommentsScrollBackListener(
    private val componentClickListener: OnComponentClickListener,
    private val holder: FieldFileHolder
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        // The data is read from the holder when the callback fires, so it reflects the latest
        // bind.
        componentClickListener.onComponentClick(
            holder.actualData,
            "action_scroll_back"
        )
    }
}
