/*
 * Builds the localized strings for the favourite-actions dialog: a title that joins a label for
 * the material type with the material name, and the text of the go-to button.
 */
package com.elberex.profile.screens.favorites

import android.content.Context
import com.elberex.core.string
import com.elberex.profile.R

class FavoritesStringProvider(private val context: Context) {

    companion object {
        /**
         * The type label comes first, then the name in double quotes; for type "task" and name
         * "Report" the result is the task label followed by "Report" in quotes.
         */
        const val titleString = "%s \"%s\""
    }

    fun getTitleForFavoriteActionDialog(type: String, name: String): String = when (type) {
        "discover" -> String.format(titleString, context.string(R.string.common_video_text), name)
        "competency_test" -> String.format(titleString, context.string(R.string.common_test_text), name)
        "team" -> String.format(titleString, context.string(R.string.common_colleague_text), name)
        "event" -> String.format(titleString, context.string(R.string.common_event_title_text), name)
        "task" -> String.format(titleString, context.string(R.string.common_task_text), name)
        "interview" -> String.format(titleString, context.string(R.string.common_survey_text), name)
        "test" -> String.format(titleString, context.string(R.string.common_test_text), name)
        "shop_product" -> String.format(titleString, context.string(R.string.common_gift_text), name)
        "learning_program" -> String.format(titleString, context.string(R.string.common_journey_text), name)
        else -> {
            // Any type not listed above, including an empty string, falls back to the info screen
            // title label.
            String.format(titleString, context.string(R.string.info_screen_title_text), name)
        }
    }

    /**
     * The category name fills the single placeholder in the go-to-material button string.
     */
    fun getActionTitleForFavoriteActionDialog(categoryName: String): String =
            String.format(context.string(R.string.common_go_to_material_s_button), categoryName)
}
