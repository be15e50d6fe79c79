package com.elberex.core.providers

import com.elberex.core.R
import javax.inject.Inject

/**
 * The light icons that stand for a kind of material while it has no picture.
 */
class MaterialIconProvider @Inject constructor() {

    /**
     * Keys mix singular and plural forms, such as "event" and "learning_programs". Any unlisted
     * category gets the info icon.
     */
    fun getIconLight(category: String): Int = when (category) {
        "test", "competency" -> R.drawable.ic_material_test
        "survey" -> R.drawable.ic_material_survey
        "learning_programs" -> R.drawable.ic_material_program
        "event" -> R.drawable.ic_material_event
        "task" -> R.drawable.ic_material_task
        "video" -> R.drawable.ic_material_video
        else -> R.drawable.ic_material_info
    }
}
