package com.elberex.commonresources

import android.view.View
import androidx.core.content.ContextCompat
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText

/**
 * Pixels from dp, truncated: 1.5 at density 2.75 is 4.125, which gives 4.
 */
fun View.dp(value: Float): Int = (value * resources.displayMetrics.density).toInt()

/** The field opens a list to pick from: it shows the drop-down arrow and takes no typing. */
fun ElberexEditText.dropDown() {
    readOnly()
    setDrawableRight(ContextCompat.getDrawable(context, R.drawable.ic_arrow_drop_down))
    showActionRight()
}
