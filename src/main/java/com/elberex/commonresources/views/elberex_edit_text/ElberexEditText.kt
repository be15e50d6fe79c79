/*
 * Builds a text field from an inflated layout holding a TextInputLayout with its EditText, a
 * right-side action icon in a container, and a separate error TextView. The init function copies
 * standard android attributes from this wrapper's XML onto the inner views. It then saves the
 * input's padding as a base, so that invalidateActions can add room for the icon without the
 * padding growing on each call. Most public members forward to the inner views. Enabled state is
 * pushed down to the layout and the action. Activated state turns on the layout's error styling,
 * while the message itself lives in the separate error view.
 */
package com.elberex.commonresources.views.elberex_edit_text

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.TransformationMethod
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.ImageViewCompat
import com.elberex.commonresources.R
import com.elberex.commonresources.dp
import com.google.android.material.textfield.TextInputLayout
import kotlin.math.min

class ElberexEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    private var inputLayout: TextInputLayout? = null
    private var input: EditText? = null
    private var actionRight: AppCompatImageView? = null
    private var actionRightLayout: View? = null
    private var error: TextView? = null

    private val inputPadding = Rect()

    init {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        val view: View = inflate(context, R.layout.view_elberex_edit_text, this)
        val input: EditText = view.findViewById(R.id.input)
        val inputLayout: TextInputLayout = view.findViewById(R.id.input_layout)
        val actionRight: AppCompatImageView = view.findViewById(R.id.action)
        val actionRightLayout: View = view.findViewById(R.id.action_container)
        val error: TextView = view.findViewById(R.id.error)

        this.input = input
        this.inputLayout = inputLayout
        this.actionRight = actionRight
        this.actionRightLayout = actionRightLayout
        this.error = error

        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.ElberexEditText, 0, 0)
            val styleAttrs = intArrayOf(
                android.R.attr.imeOptions,
                android.R.attr.inputType,
                android.R.attr.maxLines,
                android.R.attr.hint,
                android.R.attr.text,
                android.R.attr.drawableRight,
                android.R.attr.drawableEnd
            )
            // obtainStyledAttributes expects the attribute ids in ascending order
            styleAttrs.sort()
            // After the sort, positions no longer match the declaration order, so each read looks
            // its index up with indexOf. Missing integer attributes fall back to the input's
            // current values; a missing hint or text reads as null.
            val themeArray = context.theme.obtainStyledAttributes(it, styleAttrs, 0, 0)
            try {
                input.imeOptions = themeArray.getInt(
                    styleAttrs.indexOf(android.R.attr.imeOptions),
                    input.imeOptions
                )
                input.inputType = themeArray.getInt(
                    styleAttrs.indexOf(android.R.attr.inputType),
                    input.inputType
                )
                input.maxLines = themeArray.getInt(
                    styleAttrs.indexOf(android.R.attr.maxLines),
                    input.maxLines
                )

                inputLayout.hint =
                    themeArray.getString(styleAttrs.indexOf(android.R.attr.hint))
                input.setText(themeArray.getString(styleAttrs.indexOf(android.R.attr.text)))
                // drawableEnd wins over drawableRight when both are set.
                val icon = themeArray.getDrawable(styleAttrs.indexOf(android.R.attr.drawableEnd))
                    ?: themeArray.getDrawable(styleAttrs.indexOf(android.R.attr.drawableRight))
                actionRight.setImageDrawable(icon)

                // Without a drawableRightTint attribute the tint list is null, which clears any
                // tint.
                ImageViewCompat.setImageTintList(
                    actionRight,
                    typedArray.getColorStateList(R.styleable.ElberexEditText_drawableRightTint)
                )
            } finally {
                typedArray.recycle()
                themeArray.recycle()
            }
        }
        // Saved after the attributes are applied; invalidateActions always starts from these
        // values, so calling it repeatedly adds the 28dp only once.
        inputPadding.set(input.paddingLeft, input.paddingTop, input.paddingRight, input.paddingBottom)

        invalidateActions()
        hideError()
    }

    override fun setOnClickListener(l: OnClickListener?) {
        input?.setOnClickListener(l)
    }

    override fun setOnFocusChangeListener(l: OnFocusChangeListener?) {
        input?.onFocusChangeListener = l
    }

    fun setImeOptions(imeOptions: Int) {
        input?.imeOptions = imeOptions
    }

    val imeOptions: Int?
        get() = input?.imeOptions

    fun setInputType(inputType: Int) {
        input?.apply {
            // The cursor position is saved and then clamped to the text length: an end of 5 with a
            // length of 3 becomes 3.
            val position = selectionEnd
            this.inputType = inputType
            setSelection(min(length(), position))
        }
    }

    fun setMaxLines(maxLines: Int) {
        input?.maxLines = maxLines
    }

    fun setDrawableRightTint(tint: ColorStateList?) {
        actionRight?.let { ImageViewCompat.setImageTintList(it, tint) }
    }

    var inputType: Int
        get() = input?.inputType ?: InputType.TYPE_NULL
        /**
         * The JVM name avoids a signature clash with the setInputType(Int) function; the other
         * property setters below use the same approach.
         */
        @JvmName("setInputTypeValue") set(value) = setInputType(value)

    fun setDrawableRight(icon: Drawable?) {
        actionRight?.setImageDrawable(icon)
        invalidateActions()
    }

    /**
     * Only the action container is dimmed here; setVisibleEnabled also dims the input layout.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        inputLayout?.isEnabled = enabled
        actionRightLayout?.apply {
            isEnabled = enabled
            alpha = if (enabled) 1F else .5F
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Toggling enabled off and back to the wrapper's state after attaching makes the inner
        // EditText refresh its enabled-dependent state.
        input?.isEnabled = false
        input?.isEnabled = isEnabled
    }

    fun setVisibleEnabled(enabled: Boolean) {
        this.isEnabled = enabled
        inputLayout?.alpha = if (enabled) 1F else .5F
    }

    fun setAlphaInputLayout(alpha: Float) {
        inputLayout?.alpha = alpha
    }

    fun setActionRight(listener: OnClickListener?) {
        // The wrapper passes this view, not the container, to the caller's onClick; a null
        // listener removes the container's handler.
        listener?.let { clickListener -> actionRightLayout?.setOnClickListener { clickListener.onClick(this) } } ?: actionRightLayout?.setOnClickListener(null)
    }

    val text: Editable?
        get() = input?.text

    fun setText(text: String?) {
        input?.setText(text)
    }

    fun setSelection(position: Int) {
        input?.setSelection(position)
    }

    fun setHint(text: String?) {
        inputLayout?.hint = text
    }

    fun setTransformationMethod(method: TransformationMethod) {
        input?.transformationMethod = method
    }

    fun addTextChangedListener(watcher: TextWatcher) {
        input?.addTextChangedListener(watcher)
        // Setting the current text again makes the watchers run on the text that is already there.
        invalidateInput()
    }

    fun removeTextChangedListener(watcher: TextWatcher) {
        input?.removeTextChangedListener(watcher)
        invalidateInput()
    }

    fun setOnEditorActionListener(listener: TextView.OnEditorActionListener) {
        input?.setOnEditorActionListener(listener)
    }

    fun hideActionRight() {
        actionRightLayout?.visibility = View.GONE
    }

    fun showActionRight() {
        actionRightLayout?.visibility = View.VISIBLE
    }

    fun setError(value: String?) {
        error?.text = value
    }

    override fun setActivated(activated: Boolean) {
        super.setActivated(activated)
        // A single-space error switches the TextInputLayout into its error styling, and hiding
        // textinput_error keeps that space from showing as a message; real messages go through
        // setError and showError.
        if (isActivated) inputLayout?.error = " " else inputLayout?.error = null
        inputLayout?.findViewById<TextView?>(R.id.textinput_error)?.visibility = View.GONE
    }

    fun showError() {
        error?.visibility = View.VISIBLE
    }

    fun hideError() {
        error?.visibility = View.GONE
    }

    private fun invalidateInput() {
        input?.setText(input?.text)
    }

    private fun invalidateActions() {
        when {
            // The extra 28dp of right padding keeps the text from running under the icon. This
            // runs only from init and setDrawableRight, so changing the icon any other way leaves
            // the padding as it was.
            actionRight?.drawable != null -> input?.setPadding(inputPadding.left, inputPadding.top, inputPadding.right + dp(28F), inputPadding.bottom)
            else -> input?.setPadding(inputPadding.left, inputPadding.top, inputPadding.right, inputPadding.bottom)
        }
    }

    fun readOnly() {
        input?.also {
            it.run {
                isFocusableInTouchMode = false
                isFocusable = false
                isClickable = false
                // With the key listener removed, typing is disabled, and long text is shortened
                // with an ellipsis at the end.
                keyListener = null
                ellipsize = TextUtils.TruncateAt.END
            }
        }
    }

    fun writeOnly() {
        input?.also {
            it.run {
                isFocusableInTouchMode = true
                isFocusable = true
                isClickable = true
                // Inside run, inputType resolves to the EditText's own property, so its current
                // type is assigned again, which gives the field back a key listener for that type
                // after readOnly.
                inputType = inputType
                ellipsize = null
            }
        }
    }

    fun setMaxLength(value: Int) {
        // The new filter is added to the existing ones, so calling this twice keeps both length
        // limits and the smaller one applies.
        input?.apply { filters = filters + InputFilter.LengthFilter(value) }
    }

    /*
     * The setters above as properties, for callers that assign them.
     */

    var hint: String?
        get() = inputLayout?.hint?.toString()
        /**
         * With the input layout missing, the getter returns null.
         */
        @JvmName("setHintValue") set(value) = setHint(value)

    var isVisibleEnabled: Boolean
        get() = isEnabled
        /**
         * The getter reports only isEnabled, not the alpha that setVisibleEnabled applied.
         */
        @JvmName("setVisibleEnabledValue") set(value) = setVisibleEnabled(value)

    var alphaInputLayout: Float
        get() = inputLayout?.alpha ?: 1F
        @JvmName("setAlphaInputLayoutValue") set(value) = setAlphaInputLayout(value)
}
