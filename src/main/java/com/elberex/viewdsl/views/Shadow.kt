package com.elberex.viewdsl.views

import android.view.View
import com.elberex.core.R
import com.elberex.core.dp
import com.elberex.viewdsl.ViewDsl
import com.elberex.viewdsl.layouts.LinearLayoutDsl

/** A thin shadow line across the column. */
fun LinearLayoutDsl.shadow() = add(ViewDsl(View(view.context))) {
    // Full width from add, 1dp tall and filled with the divider colour.
    height(view.dp(1f))
    background(R.color.divider)
}
