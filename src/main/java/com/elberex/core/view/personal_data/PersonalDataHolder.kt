/*
 * Shows the personal-data widget in a screen list and reacts to taps according to its status.
 * refreshState casts the Widget's data to PersonalDataStatus, keeps its comment and status in the
 * public fields, and redraws the badge, image, title and description for that status. The click
 * listener set up in init reads those same fields when tapped, so a tap acts on the status from
 * the last refreshState; before any refresh it acts as "filling" with no comment. Some statuses
 * call the presenter's onWidgetClick at once, others open a dialog first.
 */
package com.elberex.core.view.personal_data

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.R
import com.elberex.core.orDefault
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.WidgetClick
import com.elberex.core.string
import com.elberex.core.view.results_widget.PersonalDataStatus
import com.elberex.core.view.results_widget.Widget
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * The presenter must also implement WidgetClick, because every click path that reaches the
 * presenter casts it to that type.
 */
class PersonalDataHolder(view: View,
                         presenter: BaseProfileMainPresenter<*, *, *, *,*>
) : ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *,*>>(view, presenter){

    /**
     * Comment from the last refreshState. It becomes the dialog message for "reject" (with a
     * fallback) and "blocked" (without one).
     */
    var comment: String? = null
    /**
     * Must be one of the five strings matched in both when blocks. Any other value leaves the
     * views as they were and makes a tap do nothing.
     */
    var status: String = "filling"

    /**
     * Views are looked up on first use. next is touched in init, so that lookup happens when the
     * holder is built.
     */
    private val next by lazy { itemView.findViewById<ImageView>(R.id.next) }
    private val badge by lazy { itemView.findViewById<ImageView>(R.id.badge) }
    private val image by lazy { itemView.findViewById<ElberexImageComponentView>(R.id.image) }
    private val title by lazy { itemView.findViewById<TextView>(R.id.title) }
    private val description by lazy { itemView.findViewById<TextView>(R.id.description) }

    init {
        // The arrow stays hidden for every status, because refreshState never shows it again.
        next.visibility = View.GONE
        itemView.setOnClickListener{
            // "filling" and "check" go straight to the presenter. "check" passes null where the
            // others pass 0. "reject", "blocked" and "confirm" open a dialog first.
            when(status) {
                "filling" -> {
                    (presenter as WidgetClick).onWidgetClick(
                        "personal_data", 0, null)
                }
                "reject" -> {
                    // The message is the stored comment, or the generic hint when orDefault
                    // replaces it. The positive button reopens the form the same way "filling"
                    // does.
                    val builder = MaterialAlertDialogBuilder(itemView.context)
                    builder.setTitle(string(R.string.profile_personal_data_form_wasnot_verified_title_text))
                            .setMessage(comment.orDefault { string(R.string.profile_personal_data_form_wasnot_verified_hint_text) })
                            .setPositiveButton(string(R.string.profile_personal_data_fill_in_again_button_text)) { _, _ ->
                                (presenter as WidgetClick).onWidgetClick(
                                    "personal_data", 0, null)
                            }
                            .setNegativeButton(string(R.string.common_close_button), null)
                            .show()
                }
                "blocked" -> {
                    // Unlike "reject", the comment is passed as is, with no fallback text. The
                    // only button just closes the dialog.
                    val builder = MaterialAlertDialogBuilder(itemView.context)
                    builder.setTitle(string(R.string.profile_personal_data_status_form_blocked_title_text))
                            .setMessage(comment)
                            .setPositiveButton(string(R.string.common_close_button), null)
                            .show()
                }
                "confirm" -> {
                    // The message is fixed text here, not the comment. Confirming calls the
                    // presenter just as "filling" does.
                    val builder = MaterialAlertDialogBuilder(itemView.context)
                    builder.setTitle(string(R.string.profile_personal_data_status_form_verified_title_text))
                            .setMessage(string(R.string.profile_personal_data_form_verified_if_changes_fill_in_again_text))
                            .setPositiveButton(string(R.string.profile_personal_data_fill_in_button_text)) { _, _ ->
                                (presenter as WidgetClick).onWidgetClick(
                                    "personal_data", 0, null)
                            }
                            .setNegativeButton(string(R.string.common_cancel_button), null)
                            .show()
                }
                "check" -> {
                    (presenter as WidgetClick).onWidgetClick(
                        "personal_data", null, null)
                }

            }
        }

    }

    override fun refreshState(actualData: Widget) {
        // The widget's data must be a PersonalDataStatus, or this cast throws. The fields are
        // stored before the switch so later taps match what is drawn.
        val data = actualData.data as PersonalDataStatus
        comment = data.comment
        status = data.status

        // Each branch sets the badge, placeholder, image, title and description. A recycled holder
        // therefore keeps nothing from its previous item, except when the status is unknown.
        when(status) {
            "filling" -> {
                badge.visibility = View.GONE
                image.apply {
                    setPlaceholder(ContextCompat.getDrawable(itemView.context, R.drawable.ic_stub_personal_data_filling_material_component))
                    setImage(null)
                }
                title.text = string(R.string.profile_personal_data_status_fill_in_form_title_text)
                // The description prefers the comment and falls back to each status's own hint
                // text through orDefault, here and in every branch below.
                description.text = data.comment.orDefault { string(R.string.profile_personal_data_status_fill_in_form_hint_text) }
            }
            "reject" -> {
                // "reject" is the only status that shows the badge.
                badge.visibility = View.VISIBLE
                image.apply {
                    setPlaceholder(ContextCompat.getDrawable(itemView.context, R.drawable.ic_stub_personal_data_filling_material_component))
                    setImage(null)
                }
                title.text = string(R.string.profile_personal_data_status_fill_in_form_again_title_text)
                description.text = data.comment.orDefault { string(R.string.profile_personal_data_status_fill_in_form_hint_text) }
            }
            "blocked" -> {
                badge.visibility = View.GONE
                image.apply {
                    // "blocked" uses the error drawable. Only it and "check" differ from the
                    // shared filling drawable.
                    setPlaceholder(ContextCompat.getDrawable(itemView.context, R.drawable.ic_stub_error_material_component))
                    setImage(null)
                }
                title.text = string(R.string.profile_personal_data_status_form_blocked_title_text)
                description.text = data.comment.orDefault { string(R.string.profile_personal_data_status_form_blocked_hint_text) }
            }
            "confirm" -> {
                badge.visibility = View.GONE
                image.apply {
                    setPlaceholder(ContextCompat.getDrawable(itemView.context, R.drawable.ic_stub_personal_data_filling_material_component))
                    setImage(null)
                }
                title.text = string(R.string.profile_personal_data_status_form_verified_title_text)
                description.text = data.comment.orDefault { string(R.string.profile_personal_data_status_form_verified_hint_text) }
            }
            "check" -> {
                badge.visibility = View.GONE
                image.apply {
                    // "check" shows the checking drawable.
                    setPlaceholder(ContextCompat.getDrawable(itemView.context, R.drawable.ic_stub_checking_material_component))
                    setImage(null)
                }
                title.text = string(R.string.profile_personal_data_status_under_verification_title_text)
                description.text = data.comment.orDefault { string(R.string.profile_personal_data_status_under_verification_hint_text) }
            }
        }
    }
}
