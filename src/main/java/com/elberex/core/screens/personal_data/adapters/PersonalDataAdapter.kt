/*
 * Shows the personal-data questionnaire as an expandable list, with SectionHeader items as groups
 * and Question items as their children. getItemViewType turns each item into a view type, and
 * onCreateViewHolder turns that type into a holder and a layout. Error flags are kept by question
 * id in one map. setErrors replaces the whole map, while setError and removeError change a single
 * entry and refresh one row. onBindViewHolder copies the flag onto each holder. After a question
 * is edited, its header row is refreshed on a later pass of the message queue.
 */
package com.elberex.core.screens.personal_data.adapters

import android.os.Handler
import android.view.LayoutInflater
import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.personal_data.PersonalDataPresenter
import com.elberex.core.screens.personal_data.data.SendPersonalDataErrorResponse
import com.elberex.core.screens.personal_data.data.beans.Question
import com.elberex.core.screens.personal_data.data.beans.SectionHeader
import com.elberex.core.screens.personal_data.holders.PersonalDataBaseViewHolder
import com.elberex.core.screens.personal_data.holders.PersonalDataDateViewHolder
import com.elberex.core.screens.personal_data.holders.PersonalDataDropDownViewHolder
import com.elberex.core.screens.personal_data.holders.PersonalDataEmailHolder
import com.elberex.core.screens.personal_data.holders.PersonalDataExpandViewHolder
import com.elberex.core.screens.personal_data.holders.PersonalDataFileViewHolder
import com.elberex.core.screens.personal_data.holders.PersonalDataGeneralTextHolder
import com.elberex.core.screens.personal_data.holders.PersonalDataNumberHolder
import com.elberex.core.screens.personal_data.holders.PersonalDataPhoneHolder
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.view.adapters.expandable.ExpandableListAdapter
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder

class PersonalDataAdapter(presenter: PersonalDataPresenter) : ExpandableListAdapter<PersonalDataPresenter, SectionHeader, Question>(presenter) {

    companion object {
        /**
         * View type ids. TYPE_GROUP is used only for SectionHeader items, and the rest are chosen
         * from Question.type in getItemViewType.
         */
        const val TYPE_GROUP = 2
        const val TYPE_GENERAL_TEXT = 3
        const val TYPE_SELECT = 4
        const val TYPE_PHONE = 5
        const val TYPE_EMAIL = 6
        const val TYPE_DATE = 7
        const val TYPE_FILE = 8
        const val TYPE_NUMBER = 9
    }

    /**
     * Question id to error flag. Only true is ever stored, so a missing key means no error, and
     * removeError deletes the key rather than storing false.
     */
    private val errors: MutableMap<Int, Boolean>

    init {
        errors = mutableMapOf()
    }

    /**
     * Email, phone, general text and number share the general text layout, and date and select
     * share the dropdown layout. Only the group holder is built without the deep link handler. A
     * type outside the companion constants yields null.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: PersonalDataPresenter): PersonalDataBaseViewHolder? {
        return when (type) {
            TYPE_GROUP -> PersonalDataExpandViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_personal_data_expand_view, parent, false), presenter)
            TYPE_EMAIL -> PersonalDataEmailHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_personal_data_general_text, parent, false), presenter, deepLinkHandler)
            TYPE_PHONE -> PersonalDataPhoneHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_personal_data_general_text, parent, false), presenter, deepLinkHandler)
            TYPE_GENERAL_TEXT -> PersonalDataGeneralTextHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_personal_data_general_text, parent, false), presenter, deepLinkHandler)
            TYPE_DATE -> PersonalDataDateViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_personal_data_dropdown, parent, false), presenter, deepLinkHandler)
            TYPE_NUMBER -> PersonalDataNumberHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_personal_data_general_text, parent, false), presenter, deepLinkHandler)
            TYPE_SELECT -> PersonalDataDropDownViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_personal_data_dropdown, parent, false), presenter, deepLinkHandler)
            TYPE_FILE -> PersonalDataFileViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_personal_data_file, parent, false), presenter, deepLinkHandler)
            else -> null
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (getItem(position) is SectionHeader) TYPE_GROUP
        else {
            val item = getItem(position)
            // Any type string not listed below, null included, falls back to TYPE_GENERAL_TEXT.
            // For example, "file_upload" gives 8 and "textarea" gives 3.
            when ((item as Question).type) {
                "number" -> TYPE_NUMBER
                "file_upload" -> TYPE_FILE
                "select" -> TYPE_SELECT
                "date" -> TYPE_DATE
                "phone" -> TYPE_PHONE
                "email" -> TYPE_EMAIL
                else -> TYPE_GENERAL_TEXT
            }
        }
    }

    /**
     * Replaces every previous flag: duplicate ids collapse into one key, and an empty list clears
     * all errors before the full rebind.
     */
    fun setErrors(errors: List<SendPersonalDataErrorResponse>) {
        this.errors.clear()
        errors.forEach { this.errors[it.id] = true }
        notifyDataSetChanged()
    }

    fun updateQuestionAndNotifyHeader(adapterPosition: Int) {
        with(Handler()) {
            // The group position is worked out inside the posted runnable, so it uses the list as
            // it stands when the message runs rather than when this call was made.
            post { notifyItemChanged(getGroupPositionByQuestionPosition(adapterPosition)) }
        }
    }

    /**
     * Walks backwards from the given position, that position included, to the nearest header. With
     * headers at 0 and 4, a question at 6 gives 4. It returns -1 if no header comes before it.
     */
    fun getGroupPositionByQuestionPosition(adapterPosition: Int): Int {
        for (position in adapterPosition downTo 0)
            if (visibleItems[position] is SectionHeader) return position
        return -1
    }

    override fun getGroups(): Map<SectionHeader, List<Question>> {
        return super.getGroups()
    }

    fun expandAll() {
        // Each header's index is looked up again inside the loop, because expanding an earlier
        // group inserts its children and shifts every later header down.
        getGroups().keys.forEach { group ->
            expandGroup(visibleItems.indexOf(group))
        }
    }

    // Falls back to the first item when no visible question has an error
    fun findFirstErrorIndex(): Int {
        // Only visible items are searched, so an error inside a collapsed group is found only once
        // that group is expanded, for example by expandAll.
        return visibleItems.indexOfFirst { it is Question && errors.keys.contains(it.id) }.takeIf { it >= 0 } ?: 0
    }

    /**
     * The position is expected to be the row of the question with this id, since only that row is
     * refreshed.
     */
    fun setError(position: Int, id: Int) {
        errors[id] = true
        notifyItemChanged(position)
    }

    fun removeError(position: Int, id: Int) {
        errors.remove(id)
        notifyItemChanged(position)
    }

    override fun onBindViewHolder(holder: ExpandableViewHolder<PersonalDataPresenter>, position: Int, payloads: List<Any?>) {
        (holder as? PersonalDataBaseViewHolder)?.apply {
            // Header rows and ids with no entry get false. The flag is set before the base bind
            // runs.
            error = errors[(visibleItems[position] as? Question)?.id] ?: false
        }
        super.onBindViewHolder(holder, position, payloads)
        (holder as? PersonalDataExpandViewHolder)?.canExpand(canExpand(position))
    }

    /**
     * Fetched once, at construction, from the application's assembly, and shared by every question
     * holder this adapter creates.
     */
    private val deepLinkHandler: DeepLinkHandler =
        BaseApp.getApplication().assembly.getInstance(DeepLinkHandler::class.java)
}
