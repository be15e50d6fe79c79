/*
 * Base RecyclerView adapter that keeps its own copy of answer items and a set of selected adapter
 * positions, and on each bind pushes selection, the enabled flag, answer visibility and the two
 * settings into the holder. Subclasses create holders. setItems replaces the list and redraws
 * every row, and showAnswers redraws only when the flag actually changes. The settings setters do
 * not notify, so new values reach rows only at their next bind.
 */
package com.elberex.certification.widgets.answers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.collection.ArraySet
import androidx.recyclerview.widget.RecyclerView

import com.elberex.certification.data.CertificationSettings

@Suppress("unused")
abstract class BaseCertificationAdapter<HOLDER : AnswersViewHolder<ITEM>, ITEM> :
        RecyclerView.Adapter<HOLDER>() {

    private val itemList = mutableListOf<ITEM>()
    /**
     * Holds positions, not items; setItems leaves it untouched, so positions stay selected across
     * a list replacement unless clearSelection is called.
     */
    private val selection = ArraySet<Int>()

    var isAnswersEnabled = true

    private var showAnswers: Boolean = false

    private var showAnswersSetting: CertificationSettings.AnswerVisibility = CertificationSettings.AnswerVisibility.Visible

    private var showRecommendationSetting: Boolean = false


    /**
     * Current items
     */
    val items: List<ITEM>
        get() = itemList

    override fun onBindViewHolder(holder: HOLDER, position: Int) {
        holder.run {
            setSelected(selection.contains(position))
            setEnabled(isAnswersEnabled)
            // isShowAnswers is open, so a subclass can decide per row; the base version returns
            // the single adapter-wide flag.
            setItem(items[position], isShowAnswers(position), showAnswersSetting, showRecommendationSetting)
        }
    }

    override fun getItemCount(): Int = items.size

    open fun setItems(items: List<ITEM>) {
        itemList.clear()
        itemList.addAll(items)
        notifyDataSetChanged()
    }

    fun showAnswers(show: Boolean) {
        // The guard skips a full rebind when the value is unchanged.
        if (showAnswers != show) {
            showAnswers = show
            notifyDataSetChanged()
        }
    }

    fun setShowAnswersSetting(showAnswersSetting: CertificationSettings.AnswerVisibility) {
        this.showAnswersSetting = showAnswersSetting
    }

    protected fun inflate(parent: ViewGroup, layoutId: Int): View {
        return LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
    }

    open fun setSelected(position: Int, selected: Boolean) {
        // RecyclerView.NO_POSITION is ignored so a detached holder cannot add a bogus entry.
        if (position == RecyclerView.NO_POSITION) return

        if (selected) {
            selection.add(position)
        } else {
            selection.remove(position)
        }
    }

    /**
     * Compares counts only: with 5 items and positions 0 to 4 selected this is true, and with no
     * items and an empty selection it is also true.
     */
    val isAllSelected: Boolean
        get() = selection.size == itemCount

    fun hasSelectedItems(): Boolean = selection.size > 0

    fun isSelected(pos: Int): Boolean = selection.contains(pos)

    fun clearSelection() {
        selection.clear()
    }

    open fun isShowAnswers(position: Int): Boolean = showAnswers

    fun getSelectedItems(): Array<Int> = selection.toTypedArray()

    fun setShowRecommendationSetting(showRecommendationSetting: Boolean) {
        this.showRecommendationSetting = showRecommendationSetting
    }
}
