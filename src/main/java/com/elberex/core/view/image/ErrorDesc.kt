package com.elberex.core.view.image

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/**
 * What a picture view shows while it has no picture: the icon in the colour.
 */
class ErrorDesc(@ColorRes val color: Int, @DrawableRes val icon: Int)
