/*
 * Orders ComponentData by TitleComponent title, compared in lowercase using the default locale.
 */
package com.elberex.core.providers.filter.components

import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent
import java.util.Locale

class TitleComponentComparator : Comparator<ComponentData> {
    override fun compare(o1: ComponentData, o2: ComponentData): Int {
        val title1 = (o1.data[TitleComponent::class.java] as? TitleComponent)?.title?.lowercase(Locale.getDefault())
        val title2 = (o2.data[TitleComponent::class.java] as? TitleComponent)?.title?.lowercase(Locale.getDefault())
        // compareValues puts a missing title before any present one, and two missing titles
        // compare equal.
        return compareValues(title1, title2)
    }
}
