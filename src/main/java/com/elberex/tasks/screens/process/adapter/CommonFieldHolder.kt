/*
 * Builds a field's display title from the holder's component data and lets subclasses drop an
 * error state. getTitle reads the title and, when a required marker is present, appends a colored
 * asterisk; clearError removes the error component and redraws through refreshState.
 */
package com.elberex.tasks.screens.process.adapter

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.IsRequiredComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.tasks.R

abstract class CommonFieldHolder(view: View) : ComponentHolder(view) {

    fun getTitle(): SpannableStringBuilder {
        val titleComponent =
            actualData.data[TitleComponent::class.java] as? TitleComponent
        // With no title component the builder starts empty, so a required field still shows the
        // asterisk.
        val result = SpannableStringBuilder(titleComponent?.title ?: "")
        val isRequired = actualData.data[IsRequiredComponent::class.java] as? IsRequiredComponent
        if (isRequired != null) {
            result.append("\u00A0*")
            // The span covers only the last character: for title "Name" the result has length 6
            // and the color spans 5 to 6, leaving the non-breaking space uncolored.
            result.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.wrong
                    )
                ),
                result.length - 1,
                result.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return result
    }

    open fun clearError() {
        if (actualData.contains(IsErrorComponent)) {
            actualData -= IsErrorComponent
            // Redraws only when an error was actually removed, so calling this on a clean field
            // does nothing.
            refreshState(actualData)
        }
    }
}
