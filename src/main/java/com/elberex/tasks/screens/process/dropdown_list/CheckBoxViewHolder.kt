/*
 * Shows one dropdown option as a checkbox whose checked state mirrors IsSelectedComponent in the
 * bound data. Toggling it adds or removes that component in actualData, triggers haptics and
 * reports the mutated data to the listener.
 */
package com.elberex.tasks.screens.process.dropdown_list

import android.view.View
import com.elberex.commonresources.views.ElberexCheckBox
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.dp
import com.elberex.core.services.haptics.HapticsService

class CheckBoxViewHolder(
    view: View,
    listener: OnComponentClickListener
) : ComponentHolder(view) {

    private val checkBox = itemView.findViewById<ElberexCheckBox>(com.elberex.core.R.id.checkbox)

    /**
     * Looked up from the application's assembly once, when each holder is constructed.
     */
    private val hapticsService =
        BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)

    init {
        itemView.setBackgroundResource(com.elberex.tasks.R.color.surface)
        // Arguments run left, top, right, bottom, so the row gets 10 dp on the left and 16 dp on
        // the other three sides.
        itemView.setPadding(
            itemView.dp(10f),
            itemView.dp(16f),
            itemView.dp(16f),
            itemView.dp(16f)
        )
        // The listener also fires when refreshState sets isChecked. The presence checks make that
        // a no-op, so the haptics and the listener follow only a real change.
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked != actualData.contains(IsSelectedComponent)) hapticsService.trigger(itemView)
            if (isChecked) {
                val isSelected =
                    actualData[IsSelectedComponent::class.java] as? IsSelectedComponent
                if (isSelected == null) {
                    actualData += IsSelectedComponent
                    // The listener receives the holder's own actualData, already carrying
                    // IsSelectedComponent; no copy is made here.
                    listener.onComponentClick(actualData)
                }
            } else {
                val isSelected =
                    actualData[IsSelectedComponent::class.java] as? IsSelectedComponent
                if (isSelected != null) {
                    actualData -= IsSelectedComponent
                    listener.onComponentClick(actualData)
                }
            }
        }
    }

    override fun refreshState(actualData: ComponentData) {
        // The checked state depends only on whether IsSelectedComponent is present, not on
        // anything it holds.
        checkBox.isChecked = actualData.contains(IsSelectedComponent)
        checkBox.text = (actualData[TitleComponent::class.java] as? TitleComponent)?.title
    }
}
