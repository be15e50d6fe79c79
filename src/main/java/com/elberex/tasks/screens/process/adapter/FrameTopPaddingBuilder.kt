/*
 * Gives a frame 16dp top padding, converted through the parent's density; in the content column it
 * sits after the comments list.
 */
package com.elberex.tasks.screens.process.adapter

import android.view.ViewGroup

import com.elberex.core.dp
import com.elberex.viewdsl.layouts.FrameGroupDsl

internal class FrameTopPaddingBuilder(private val parent: ViewGroup) : (FrameGroupDsl) -> Unit {

    override fun invoke(frame: FrameGroupDsl) {
        with(frame) {
            paddingTop(parent.dp(16f))
        }
    }
}
