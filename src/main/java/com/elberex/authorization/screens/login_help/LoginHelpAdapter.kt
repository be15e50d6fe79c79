/*
 * Shows the login help support items in a RecyclerView: items of type "text" get a plain text row,
 * and every other type gets an icon row that reports taps to the listener given in the
 * constructor. The screen passes each new list to setData. getItemViewType then picks the row
 * kind, and onCreateViewHolder inflates it.
 */
package com.elberex.authorization.screens.login_help

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elberex.authorization.R
import com.elberex.authorization.data.models.SupportItemModel
import com.elberex.authorization.screens.common.holders.SupportItemHolder
import com.elberex.authorization.screens.common.holders.SupportItemTextHolder

class LoginHelpAdapter(private val clickListener: OnItemClickListener) :
    RecyclerView.Adapter<SupportItemTextHolder>() {

    companion object {
        const val TYPE_CHAT = "chat"
        const val TYPE_FAQ = "faq"
        const val TYPE_PHONE = "phone"
        const val TYPE_EMAIL = "email"
        const val TYPE_TELEGRAM = "telegram"
        const val TYPE_PASSWORD = "password"
        const val TYPE_TEXT = "text"
        const val ITEM_TYPE_OTHER = 0
        const val ITEM_TYPE_TEXT = 1
    }

    private val _data = mutableListOf<SupportItemModel>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SupportItemTextHolder {
        // SupportItemHolder is returned where a SupportItemTextHolder is expected, so both row
        // kinds share the one bind call in onBindViewHolder; only the icon row receives the click
        // listener.
        return if (viewType == ITEM_TYPE_TEXT) SupportItemTextHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_text, parent, false)
        ) else SupportItemHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_text_with_icon, parent, false),
            clickListener
        )
    }


    override fun getItemViewType(position: Int): Int {
        val type = _data[position].type
        // Any type other than "text" falls to ITEM_TYPE_OTHER, including one that matches none of
        // the constants above.
        return if (type == TYPE_TEXT) ITEM_TYPE_TEXT else ITEM_TYPE_OTHER
    }

    override fun onBindViewHolder(holder: SupportItemTextHolder, position: Int) = holder.bind(_data[position])

    override fun getItemCount() = _data.size

    /**
     * Copies the given models into the adapter's own list and rebinds every row; the model objects
     * themselves are shared, so changes made to them later appear on the next bind.
     */
    fun setData(data: List<SupportItemModel>) {
        _data.clear()
        _data.addAll(data)
        notifyDataSetChanged()
    }
}
