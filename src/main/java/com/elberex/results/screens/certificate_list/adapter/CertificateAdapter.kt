/*
 * Turns certificates grouped by category into expandable list sections and passes taps on a
 * certificate row to the caller's listener.
 */
package com.elberex.results.screens.certificate_list.adapter

import com.elberex.core.data.Certificate
import com.elberex.core.data.CertificateCategory
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.screens.material_list.ExpandableMaterialsComponentAdapter
import com.elberex.core.services.time.ElberexTimeHandler

/**
 * The certificates by category: the category's name, then each certificate with its date.
 */
class CertificateAdapter(
    minSectionCount: Int,
    private val timeHandler: ElberexTimeHandler,
    listener: OnItemClickListener
) : ExpandableMaterialsComponentAdapter(minSectionCount, object : OnComponentClickListener {
    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Each row carries its Certificate as data, so a tap on a component without one, such as a
        // section title, reaches no listener.
        item.get<Certificate>()?.let { listener.onItemClick(it) }
    }
}) {
    // Each map entry becomes one section: a title with the category name, then a list of rows.
    // Sections follow the map's iteration order.
    fun set(map: Map<CertificateCategory, List<Certificate>>) = set(map.map { (category, certificates) ->
        ComponentData(TitleComponent(category.name), ListComponent(certificates.map {
            // The certificate is stored in the row so the click handler above can read it back;
            // the time handler formats the date.
            ComponentData(it, TitleComponent(it.name), DescriptionComponent(timeHandler.getFormattedDate(it.date)))
        }))
    })
}
