/*
 * Binds one support option row: the option's type chooses the title and icon, and the item's own
 * text and count fill the subtitle and badge.
 */
package com.elberex.authorization.screens.common.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elberex.authorization.R
import com.elberex.authorization.data.models.SupportItemModel
import com.elberex.authorization.screens.login_help.LoginHelpAdapter
import com.elberex.authorization.screens.login_help.OnItemClickListener

/**
 * A support option with its icon, its contact below the title and, for the chat, the unread
 * count; a tap hands it to the listener.
 */
class SupportItemHolder(view: View, private val listener: OnItemClickListener) : SupportItemTextHolder(view) {

    private val subtitle: TextView = view.findViewById(R.id.subtitle)
    private val icon: ImageView = view.findViewById(R.id.icon)
    private val count: TextView = view.findViewById(R.id.count)

    override fun bind(item: SupportItemModel) {
        // Any type other than the five listed gets the new-password title and icon.
        val (titleRes, iconRes) = when (item.type) {
            LoginHelpAdapter.TYPE_CHAT -> R.string.auth_support_chat to R.drawable.ic_support_chat
            LoginHelpAdapter.TYPE_PHONE -> R.string.auth_support_phone to R.drawable.ic_support_phone
            LoginHelpAdapter.TYPE_EMAIL -> R.string.auth_support_email to R.drawable.ic_support_email
            LoginHelpAdapter.TYPE_TELEGRAM -> R.string.auth_support_telegram to R.drawable.ic_support_telegram
            LoginHelpAdapter.TYPE_FAQ -> R.string.auth_support_faq to R.drawable.ic_support_faq
            else -> R.string.auth_support_password to R.drawable.ic_support_password
        }
        title.setText(titleRes)
        icon.setImageResource(iconRes)
        subtitle.text = item.text
        // A null or empty text hides the subtitle, so an option built without a text, such as the
        // chat, shows its title alone.
        subtitle.visibility = if (item.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        count.text = item.count.toString()
        // The badge shows only for a count above zero; zero or a negative count hides it, although
        // its text is still set.
        count.visibility = if (item.count > 0) View.VISIBLE else View.GONE
        // The listener is set again on every bind, so a recycled row reports the item it now
        // shows.
        itemView.setOnClickListener { listener.onItemClick(item) }
    }
}
