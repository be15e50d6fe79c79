package com.elberex.core

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.tasks.LimitConstant
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.core.utils.TintUtils
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

fun Context.string(@StringRes id: Int): String = getString(id)

fun RecyclerView.ViewHolder.string(@StringRes id: Int): String = itemView.context.getString(id)

/**
 * quantity only selects the plural form. To show the number, pass it in args as well.
 */
fun Context.quantityString(@PluralsRes id: Int, quantity: Int, vararg args: Any): String =
    resources.getQuantityString(id, quantity, *args)

fun RecyclerView.ViewHolder.quantityString(@PluralsRes id: Int, quantity: Int, vararg args: Any): String =
    itemView.context.quantityString(id, quantity, *args)

fun Context.color(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)

fun Context.dp(value: Int): Int = dp(value.toFloat())

/**
 * Truncated: 1.5 dp at density 2.75 is 4.125, which gives 4 px.
 */
fun Context.dp(value: Float): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()

fun View.dp(value: Float): Int = context.dp(value)

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/**
 * An empty string also takes the default. The lambda runs only in that case.
 */
fun String?.orDefault(default: () -> String): String = if (isNullOrEmpty()) default() else this

/**
 * The view with [id] in the view's layout, looked up on first use after the layout is inflated.
 */
fun <T : View> AndroidView<*>.bind(@IdRes id: Int): Lazy<T> = lazy { root.findViewById<T>(id) }

/**
 * The drawable tinted with the colour.
 */
fun tint(view: AndroidView<*>, @DrawableRes drawable: Int, @ColorRes color: Int): Drawable? =
    TintUtils.setDrawableTint(view.context, drawable, color)

/**
 * Without the JvmName this extension would compile to the same static signature as the top-level
 * tint(view, drawable, color) above it.
 */
@JvmName("tintOf")
fun AndroidView<*>.tint(@DrawableRes drawable: Int, @ColorRes color: Int): Drawable? = tint(this, drawable, color)

/**
 * Tints the text's compound drawables.
 */
fun TextView.setTint(color: Int) {
    // Takes a colour value, not a resource id, and tints all four compound drawables.
    TextViewCompat.setCompoundDrawableTintList(this, ColorStateList.valueOf(color))
}

/**
 * Shows the markdown text (bold, italic, links, line breaks); true when the text is longer than
 * the view shows.
 */
fun TextView.toMarkDown(text: String): Boolean {
    // "&" is escaped first; otherwise the "&lt;" written next would turn into "&amp;lt;". Bold is
    // replaced before italic; otherwise "**a**" would read as two italic runs. For example, "**a**
    // *b*" becomes "<b>a</b> <i>b</i>", and "[x](y)" becomes a link.
    val html = text
        .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        .replace(Regex("\\*\\*(.+?)\\*\\*"), "<b>$1</b>")
        .replace(Regex("\\*(.+?)\\*"), "<i>$1</i>")
        .replace(Regex("\\[(.+?)]\\((.+?)\\)"), "<a href=\"$2\">$1</a>")
        .replace("\n", "<br>")
    setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY))
    movementMethod = LinkMovementMethod.getInstance()
    // Before the first layout pass there is no layout, so the answer is false then.
    val layout = layout ?: return false
    // Truncated means more lines than maxLines, or an ellipsis on the last laid-out line.
    return layout.lineCount > maxLines ||
        (layout.lineCount > 0 && layout.getEllipsisCount(layout.lineCount - 1) > 0)
}

/**
 * Shows the HTML page, with no base address.
 */
fun android.webkit.WebView.loadDataWithBaseURL(html: String) = loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
/** A backend flag: 1 is true. */
fun Int?.toBoolean(): Boolean = this == 1

/** True for an extension of a picture format. */
fun String.isImage(): Boolean = lowercase() in LimitConstant.supportedExtensionImageJpgJpegPng + LimitConstant.supportedExtensionImage

/**
 * The configuration of the module the presenter belongs to (see [moduleConfigurationOf]).
 */
val Presenter<*, *, *, *>.moduleConfiguration: ConfigurationModule
    get() = moduleConfigurationOf(javaClass)

/**
 * Same rule as moduleConfiguration, for interactors.
 */
fun Interactor.getModuleConfiguration(): ConfigurationModule = moduleConfigurationOf(javaClass)

/**
 * The configuration of the module a class belongs to: the first segment of its package under
 * `com.elberex` names the module's type (`com.elberex.tasks…` is the "tasks" module). Without one
 * in the configuration the module has id 0.
 */
fun moduleConfigurationOf(cls: Class<*>): ConfigurationModule {
    // "com.elberex.tasks.list.X" gives "tasks". A class outside com.elberex gives its own first
    // segment, e.g. "org" for "org.foo.Bar".
    val type = cls.name.removePrefix("com.elberex.").substringBefore('.')
    return BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
        .getSupportModuleConfiguration(type) ?: ConfigurationModule(0, type)
}
