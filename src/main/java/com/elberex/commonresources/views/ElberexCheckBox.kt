/*
 * Material check box that can be created from code or from a layout with attributes.
 */
package com.elberex.commonresources.views

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.checkbox.MaterialCheckBox

class ElberexCheckBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : MaterialCheckBox(context, attrs)
