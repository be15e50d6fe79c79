/*
 * Row holder that shows only the item's text in the title view; subclasses override bind to fill
 * further views.
 */
package com.elberex.authorization.screens.common.holders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.authorization.R
import com.elberex.authorization.data.models.SupportItemModel

open class SupportItemTextHolder(view: View) : RecyclerView.ViewHolder(view) {

    protected val title: TextView = view.findViewById(R.id.title)

    open fun bind(item: SupportItemModel) {
        title.text = item.text
    }
}
