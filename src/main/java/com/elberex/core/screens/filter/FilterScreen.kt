/*
 * Shows a FilterController's groups, each as a title row followed by one checkable row per option,
 * and works on a local copy of the chosen options. Each tap runs the group's UnionFilter.select in
 * the lifecycle scope, then redraws all rows from the new choice. Only Apply writes the choice
 * into the controller and returns it to the screen below as FilterResultArguments; the toolbar's
 * back leaves the controller unchanged.
 */
package com.elberex.core.screens.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.LinearLayout
import android.widget.TextView
import com.elberex.common_utils.navigation.Navigation
import com.elberex.core.R
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.providers.filter.FilterController
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.providers.filter.data.UnionFilter
import com.elberex.core.view.ElberexToolbar
import com.elberex.screens.ResultScreenArguments
import com.elberex.screens.ScreenArguments
import kotlinx.coroutines.launch

/**
 * The filter of a list: each filter's options under its title, the chosen ones checked. Apply
 * hands the choice back to the screen below; back leaves the filter as it was.
 */
class FilterScreen : ElberexScreen() {

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View =
        layoutInflater.inflate(R.layout.screen_filter, container, false)

    override fun onCreate() {
        super.onCreate()
        // The screen must be opened with FilterScreenArguments, or this cast throws.
        val filter = (arguments as FilterScreenArguments).filter
        // A local copy; the controller changes only on Apply.
        var selected: List<FilterOption> = filter.arguments
        val list: LinearLayout = root.findViewById(R.id.list)
        val inflater = LayoutInflater.from(context)

        root.findViewById<ElberexToolbar>(R.id.toolbar).setNavigationOnClickListener { navigate(Navigation.Back()) }

        // Rebuilds every row; groups calls createOptions again on each call, so options reflect
        // the current source items.
        fun show() {
            list.removeAllViews()
            filter.groups.forEach { (union, group) ->
                list.addView((inflater.inflate(R.layout.item_text, list, false) as TextView).apply { text = group.title })
                group.options.forEach { option ->
                    val row = inflater.inflate(R.layout.item_filter_option, list, false) as CheckedTextView
                    row.text = option.title
                    // Membership uses FilterOption.equals, same class and value, so an option
                    // restored without its title is still checked.
                    row.isChecked = option in selected
                    row.setOnClickListener {
                        // select suspends, as when SelectFilter opens its picker, so it runs in
                        // the lifecycle scope and the redraw waits for it.
                        lifeCycleScope.launch {
                            selected = union.select(option, group, selected)
                            show()
                        }
                    }
                    list.addView(row)
                }
            }
        }
        show()

        root.findViewById<View>(R.id.apply).setOnClickListener {
            filter.setArguments(selected)
            // Goes back with the same controller object, now holding the applied choice.
            router.back(FilterResultArguments(filter))
        }
    }
}

/**
 * The controller is shared with the caller, so Apply changes the caller's own controller.
 */
class FilterScreenArguments(val filter: FilterController<UnionFilter>) : ScreenArguments

/**
 * The filter as the user applied it.
 */
class FilterResultArguments(val filterController: FilterController<UnionFilter>) : ResultScreenArguments
