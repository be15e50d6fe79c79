/*
 * Configures the comments RecyclerView with its id and 16dp horizontal padding.
 */
package com.elberex.tasks.screens.process.adapter

import android.view.ViewGroup

import com.elberex.core.dp
import com.elberex.tasks.R
import com.elberex.viewdsl.RecyclerViewDsl

internal class CommentsListBuilder(
    private val parent: ViewGroup
) : (RecyclerViewDsl) -> Unit {
    override fun invoke(recyclerView: RecyclerViewDsl) {
        with(recyclerView) {
            // FieldFileHolder looks the list up by this id, so changing it breaks how comments are
            // bound.
            id = R.id.comments_list
            paddingHorizontal(parent.dp(16f))
        }
    }
}
