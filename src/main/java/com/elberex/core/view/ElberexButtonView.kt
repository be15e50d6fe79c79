/*
 * The app's MaterialButton, adding nothing, made from code or from XML attributes.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton

class ElberexButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : MaterialButton(context, attrs)
