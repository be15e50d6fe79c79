/*
 * Callback through which the certificate adapter reports the certificate whose row was tapped.
 */
package com.elberex.results.screens.certificate_list.adapter

import com.elberex.core.data.Certificate

interface OnItemClickListener {
    fun onItemClick(certificate: Certificate)
}
