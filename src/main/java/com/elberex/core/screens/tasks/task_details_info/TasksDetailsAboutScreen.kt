/*
 * Shows a task's picture and its markdown description, taken from its Arguments. The toolbar's
 * navigation button goes back through the router.
 */
package com.elberex.core.screens.tasks.task_details_info

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.R
import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.core.gone
import com.elberex.core.toMarkDown
import com.elberex.core.view.ElberexToolbar
import com.elberex.screens.ScreenArguments

/**
 * A task's full description: its picture and its text.
 */
open class TasksDetailsAboutScreen : AndroidScreen() {

    class Arguments(val image: Image?, val description: String) : ScreenArguments

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View =
        layoutInflater.inflate(R.layout.screen_task_about, container, false)

    override fun onCreate() {
        // The screen must be opened with TasksDetailsAboutScreen.Arguments, as any other arguments
        // fail this cast.
        val arguments = arguments as Arguments
        root.findViewById<ElberexToolbar>(R.id.toolbar).setNavigationOnClickListener { router.back() }
        val image = root.findViewById<ElberexImageComponentView>(R.id.image)
        // When the image is null or hasAnySize is false, the view is hidden instead of showing a
        // placeholder.
        if (arguments.image?.hasAnySize() == true) {
            image.setPlaceholderRes(R.drawable.ic_material_image_bg_light)
            image.setImage(arguments.image)
        } else {
            image.gone()
        }
        root.findViewById<TextView>(R.id.description).toMarkDown(arguments.description)
    }
}
