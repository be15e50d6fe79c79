package com.elberex.core.view.image

import android.content.Context
import android.util.AttributeSet
import com.elberex.commonresources.views.ElberexImageComponentView

/**
 * The core screens' picture view.
 */
class ElberexImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ElberexImageComponentView(context, attrs)
