package com.elberex.core.screens.certificates

import com.elberex.core.data.Certificate
import com.elberex.core.data.CertificateCategory

/**
 * Each category's place in the map is where it first appears in the list.
 */
class CertificatesConverter {
    /**
     * The certificates grouped by their module, in the order they come.
     */
    fun toMap(list: List<Certificate>): Map<CertificateCategory, List<Certificate>> = list.groupBy { it.category }
}
