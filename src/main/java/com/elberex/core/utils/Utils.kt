package com.elberex.core.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Menu
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.elberex.core.R
import java.util.Locale

object FileUtils {
    /** True for a file on the device, false for one on the backend. */
    fun isLocal(path: String): Boolean = !path.startsWith("http://") && !path.startsWith("https://")
}

object TintUtils {
    fun setDrawableTint(context: Context, @DrawableRes drawable: Int, @ColorRes color: Int): Drawable? =
        ContextCompat.getDrawable(context, drawable)?.mutate()?.let {
            DrawableCompat.wrap(it).apply { DrawableCompat.setTint(this, ContextCompat.getColor(context, color)) }
        }
}

object MenuUtils {
    /** Gives the menu's titles the colour of the toolbar's other elements. */
    fun customizeMenuItemsColor(menu: Menu, context: Context) {
        val color = ForegroundColorSpan(ContextCompat.getColor(context, R.color.navBarElement))
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            // The title is rebuilt from plain text, so earlier styling is dropped. One span covers
            // the whole title.
            item.title = SpannableString(item.title.toString()).apply { setSpan(color, 0, length, 0) }
        }
    }
}

/**
 * Asks for the permissions the app lacks; [callback] hears whether all are granted. The answer
 * comes to the activity, which hands it to [dispatchPermissionsResult].
 */
fun requestPermissions(activity: Activity, permissions: Array<String>, callback: (Boolean) -> Unit) {
    // Skips the system dialog when everything is granted already. An empty array counts as
    // granted.
    if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
        callback(true)
        return
    }
    val requestCode = PermissionRequests.add(callback)
    ActivityCompat.requestPermissions(activity, permissions, requestCode)
}

/** Hands the activity's permission answer to the callback that asked. */
fun dispatchPermissionsResult(requestCode: Int, grantResults: IntArray) {
    // Removing the callback makes it fire once. An unknown code is ignored, and empty
    // grantResults, as for an interrupted request, counts as denied.
    PermissionRequests.remove(requestCode)?.invoke(
        grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
    )
}

private object PermissionRequests {
    /**
     * Codes count up from 256 per request: 256, 257 and so on. ActivityCompat accepts only codes
     * that fit in 16 bits.
     */
    private const val FIRST_CODE = 0x100
    private val callbacks = mutableMapOf<Int, (Boolean) -> Unit>()
    private var next = FIRST_CODE

    fun add(callback: (Boolean) -> Unit): Int = next++.also { callbacks[it] = callback }

    fun remove(requestCode: Int) = callbacks.remove(requestCode)
}
