/*
 * Binds a section header row with its title and an answered-of-total count, where an answer counts
 * when its text is non-empty. A tap passes the row position and the collapsed flag to the
 * presenter, which then asks the view to expand or collapse the section.
 */
package com.elberex.core.screens.personal_data.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.screens.personal_data.PersonalDataPresenter
import com.elberex.core.screens.personal_data.data.beans.SectionHeader

/**
 * A section's header: its name and how many of its questions are answered; a tap expands or
 * collapses it.
 */
class PersonalDataExpandViewHolder(itemView: View, presenter: PersonalDataPresenter) :
    PersonalDataBaseViewHolder(itemView, presenter) {

    private val title: TextView = itemView.findViewById(R.id.title)
    private val count: TextView = itemView.findViewById(R.id.count)
    private val arrow: ImageView = itemView.findViewById(R.id.arrow)
    private var collapsed = false

    init {
        itemView.setOnClickListener { presenter.onSectionClick(adapterPosition, collapsed) }
    }

    /**
     * The argument is stored as collapsed. True turns the arrow by 180 degrees and makes the next
     * tap ask to expand.
     */
    fun canExpand(canExpand: Boolean) {
        collapsed = canExpand
        arrow.rotation = if (canExpand) 180f else 0f
    }

    override fun refreshState(actualData: Any?) {
        val section = actualData as SectionHeader
        title.text = section.name
        count.text = itemView.context.getString(
            R.string.profile_personal_data_answered_d_of_d_text,
            section.questions.count { !it.value.value.isNullOrEmpty() },
            section.questions.size
        )
    }
}
