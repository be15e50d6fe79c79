/*
 * Callback that receives the support item shown by the tapped row.
 */
package com.elberex.authorization.screens.login_help

import com.elberex.authorization.data.models.SupportItemModel

interface OnItemClickListener {
    fun onItemClick(item: SupportItemModel)
}
