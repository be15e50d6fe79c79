package com.elberex.core

import android.content.Context
import androidx.annotation.StringRes

fun Context.string(@StringRes id: Int): String = getString(id)
