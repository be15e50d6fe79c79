/*
 * Chooses a view holder for each component in the task process list. getItemViewType reads the
 * item's TypeStringComponent string and maps it to one of the companion constants.
 * onCreateViewHolder turns that constant into the matching holder, and every holder shares the
 * same click listener and tablet flag.
 */
package com.elberex.tasks.screens.process.adapter

import android.view.View
import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.EmptyComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.tasks.R

class FieldsComponentAdapter(
    private val componentClickListener: OnComponentClickListener,
    private val isTablet: Boolean,
) : ComponentAdapter() {

    /**
     * The three field holders build their own views from the parent. Description and status
     * holders inflate an XML layout first.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        return when (type) {
            TYPE_INPUT_FIELD -> {
                FieldInputHolder(parent, componentClickListener, isTablet)
            }

            TYPE_CHOOSER_UNDER_QUESTION -> {
                FieldMultipleChoiceHolder(parent, componentClickListener, isTablet)
            }

            TYPE_DESCRIPTION -> {
                DescriptionHolder(
                    inflateView(parent, R.layout.item_task_description),
                    componentClickListener
                )
            }

            TYPE_FILE_FIELD -> {
                FieldFileHolder(parent, componentClickListener, isTablet)
            }

            TYPE_STATUS -> {
                StatusHolder(
                    inflateView(parent, R.layout.item_task_status_group),
                    componentClickListener
                )
            }

            else -> {
                // Any view type without a branch gets a bare View, so it takes up no content.
                EmptyComponentHolder(View(parent.context))
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A missing TypeStringComponent gives a null type, which falls to the input field branch
        // along with any string not listed. For example, "image" maps to 3, while "text" or no
        // type maps to 0.
        val component: TypeStringComponent? = getItem(position)[TypeStringComponent::class]
        return when (component?.type) {
            "multiple_choice" -> TYPE_CHOOSER_UNDER_QUESTION

            "file", "image" -> TYPE_FILE_FIELD

            "status" -> TYPE_STATUS

            "description" -> TYPE_DESCRIPTION

            else -> TYPE_INPUT_FIELD
        }
    }

    /**
     * RecyclerView recycles holders by these values, so each one must stay distinct and must match
     * a branch in onCreateViewHolder.
     */
    companion object {
        const val TYPE_INPUT_FIELD = 0

        const val TYPE_CHOOSER_UNDER_QUESTION = 1

        const val TYPE_DESCRIPTION = 2

        const val TYPE_FILE_FIELD = 3

        const val TYPE_STATUS = 4
    }
}
