/*
 * A picture view whose placeholder can be set from an ErrorDesc, as that icon tinted in that
 * colour.
 */
package com.elberex.core.view.image

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.elberex.commonresources.views.ElberexImageComponentView

/**
 * The core screens' picture view.
 */
class ElberexImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ElberexImageComponentView(context, attrs) {

    /**
     * The placeholder becomes the description's icon in its colour.
     */
    fun setErrorDesc(errorDesc: ErrorDesc) {
        // mutate gives the drawable its own state, so the tint leaves other uses of the same
        // resource unchanged; an icon that can't be loaded leaves the placeholder null.
        placeholder = ContextCompat.getDrawable(context, errorDesc.icon)?.mutate()?.also {
            DrawableCompat.setTint(it, ContextCompat.getColor(context, errorDesc.color))
        }
    }
}
