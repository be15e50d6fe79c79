/*
 * Date question row. Tapping the input opens a date picker that starts at the current day and
 * allows no later date. The picked date is stored in the question as a new DateLongValue, the
 * presenter is asked to refresh the header, and the text is redrawn. refreshState shows or hides
 * the HTML hint through the deep link handler, sets the field label and shows the stored date.
 */
package com.elberex.core.screens.personal_data.holders

import android.app.DatePickerDialog
import android.text.Html
import android.view.View
import com.elberex.core.screens.personal_data.PersonalDataPresenter
import com.elberex.core.screens.personal_data.data.beans.DateLongValue
import com.elberex.core.screens.personal_data.data.beans.Question
import com.elberex.core.utils.DeepLinkHandler
import java.util.Calendar

class PersonalDataDateViewHolder(itemView: View,
                                 presenter: PersonalDataPresenter,
                                 private val deepLinkHandler: DeepLinkHandler
                                 ) : PersonalDataBaseViewHolder(itemView, presenter) {

    /**
     * The cast is re-evaluated on every access, so it always reflects the currently bound data.
     */
    val item: Question
        get() = actualData as Question

    val itemValue: DateLongValue
        get() = item.value as DateLongValue

    /**
     * These views are looked up lazily, and init touches input first by setting its click
     * listener.
     */
    private val input by lazy { inputView(itemView) }
    private val hint by lazy { hintView(itemView) }
    private val inputLayout by lazy { inputLayoutView(itemView) }

    init {
        input.setOnClickListener {
            Calendar.getInstance().apply {
                // Calendar months are zero-based, which matches what DatePickerDialog expects.
                with(DatePickerDialog(itemView.context, dateListener, get(Calendar.YEAR), get(Calendar.MONTH), get(Calendar.DAY_OF_MONTH))) {
                    // The upper limit is the current time, so future days cannot be picked.
                    datePicker.maxDate = timeInMillis
                    show()
                }
            }
        }
    }

    /**
     * Declared after init yet still usable there, because init refers to it only inside the click
     * lambda, which runs after construction has finished.
     */
    var dateListener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
        item.value = DateLongValue().apply {
            this.year = year
            this.month = month
            this.day = day
            setValue(year, month, day)
        }
        presenter.updateQuestionAndNotifyHeader(adapterPosition)
        updateDateText()
    }

    override fun refreshState(actualData: Any?) {
        if (item.hint.isNullOrEmpty()) hint.visibility = View.GONE
        else
        {
            deepLinkHandler.handle(hint,Html.fromHtml(item.hint));
            hint.visibility = View.VISIBLE
        }
        inputLayout.hint = item.name
        updateDateText()
    }

    private fun updateDateText() {
        item.value?.let { value: Any ->
            (value as? DateLongValue)?.apply {
                // Adds one to the zero-based month, so day 5 and month 0 print as "05.01."
                // followed by the four-digit year.
                input.setText(String.format("%02d.%02d.%d", day, month + 1, year))
            }
        } ?: input.setText(null)
    }
}
