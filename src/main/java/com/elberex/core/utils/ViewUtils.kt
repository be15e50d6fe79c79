package com.elberex.core.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View

object ViewUtils {

    /**
     * Draws the view, laid out at its own size, into a drawable (for a menu icon).
     */
    fun convertLayoutToImage(context: Context, view: View): Drawable {
        // UNSPECIFIED lets the view take the size it wants, with no parent limit.
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(unspecified, unspecified)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        // At least 1 px per side, since createBitmap throws for a zero width or height, as an
        // empty view would measure.
        val bitmap = Bitmap.createBitmap(view.measuredWidth.coerceAtLeast(1), view.measuredHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return BitmapDrawable(context.resources, bitmap)
    }
}
