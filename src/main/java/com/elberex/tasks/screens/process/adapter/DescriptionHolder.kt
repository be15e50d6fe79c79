/*
 * Binds a description text and an info row that, when tapped, passes the component data to the
 * click listener with an action key. Each refresh renders the description as markdown. After the
 * next layout pass it decides whether the info row stays visible. That choice rests on the
 * markdown result and on whether an image has any size.
 */
package com.elberex.tasks.screens.process.adapter

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.toMarkDown
import com.elberex.tasks.R

class DescriptionHolder(
    view: View,
    clickListener: OnComponentClickListener
) : ComponentHolder(view) {

    private val description: TextView by lazy { view.findViewById<TextView>(R.id.description) }
    private val infoLayout: View by lazy { view.findViewById<View>(R.id.info_layout) }

    init {
        infoLayout.setOnClickListener {
            clickListener.onComponentClick(
                actualData,
                "action_show_description"
            )
        }
    }

    override fun refreshState(actualData: ComponentData) {
        // Counts as false when there is no image component, the cast fails or the image is null.
        val isImageExist = actualData.data[ImageComponent::class.java]?.let {
            val image = (it as? ImageComponent)?.image
            image?.hasAnySize()
        } ?: false
        description.toMarkDown(actualData.data[DescriptionComponent::class.java]?.let {
            (it as? DescriptionComponent)?.description
        } ?: "")
        // After layout, show the info layout only if there is a description or an image
        description.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed on its first call, so the visibility check runs once per refresh rather
                // than on every later layout.
                description.viewTreeObserver.removeOnGlobalLayoutListener(this)
                description.post {
                    // Renders the markdown again and uses its Boolean result, together with the
                    // image check, to choose the row's visibility.
                    val canOpen = description.toMarkDown(
                        actualData.data[DescriptionComponent::class.java]?.let {
                            (it as? DescriptionComponent)?.description
                        } ?: ""
                    )
                    if (!canOpen && !isImageExist) {
                        infoLayout.visibility = View.GONE
                    } else {
                        infoLayout.visibility = View.VISIBLE
                    }
                }
            }
        })
    }
}
