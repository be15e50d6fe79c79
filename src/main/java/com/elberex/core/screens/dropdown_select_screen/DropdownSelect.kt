/*
 * A screen for picking from a list. The presenter asks for page 1 once the view exists, and the
 * view shows the options through a DropdownSelectAdapter that must be set before binding. Rows
 * send taps to the presenter, which is the adapter's OnComponentClickListener. The choice lives on
 * the items as IsSelectedComponent: setSelected keeps it on one item, and each row holder reads it
 * to mark itself. Done goes to onDoneClick, while the toolbar's back goes through the activity.
 */
package com.elberex.core.screens.dropdown_select_screen

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.bind
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.gone
import com.elberex.core.services.OnLoadPageFinishCallback
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.visible
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.presenter.Presenter

/**
 * A screen to pick from a list of options: the presenter loads the options into the view; a tap
 * on an option goes to the presenter, Done and back close the screen.
 */
abstract class DropdownSelectPresenter<I, A> : Presenter<RouterWrapper, DropdownSelectView, I, A>(), OnComponentClickListener {

    override fun viewCreated() {
        super.viewCreated()
        // Only the first page is requested, and the finish callback passed here does nothing.
        onLoadPage(1) {}
    }

    /**
     * Subclasses load the given page; the callback receives the finish of that load.
     */
    abstract fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback)

    /** Done keeps the choice. */
    open fun onDoneClick() = back()

    fun back() {
        router.back()
    }
}

/**
 * The options, and the Done button that appears while something is chosen.
 */
class DropdownSelectView : AndroidView<DropdownSelectPresenter<*, *>>() {

    private val list: RecyclerView by bind(R.id.list)
    private val doneButton: ElberexButtonView by bind(R.id.done_button)
    private val toolbar: ElberexToolbar by bind(R.id.toolbar)
    /**
     * Null until setAdapter; setItems, setSelected and notifyItemChanged do nothing while it is
     * null.
     */
    private var adapter: DropdownSelectAdapter? = null

    override fun getLayoutId() = R.layout.screen_dropdown_select

    /** The adapter of the options; the screen sets it before the view is bound. */
    fun setAdapter(adapter: DropdownSelectAdapter) {
        // Must run before bindView, or the list is bound with a null adapter and shows nothing.
        this.adapter = adapter
    }

    override fun bindView(view: View) {
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        doneButton.setOnClickListener { presenter.onDoneClick() }
        // Back from the toolbar uses the activity's back handling, not the presenter's back.
        toolbar.setNavigationOnClickListener { activity.onBackPressed() }
    }

    fun setItems(items: List<ComponentData>) {
        adapter?.setItems(items)
    }

    /** The option becomes the only chosen one. */
    fun setSelected(item: ComponentData) {
        // Compares by identity, so every other item object loses IsSelectedComponent, even one
        // equal to item.
        adapter?.items?.forEach { if (it !== item) it -= IsSelectedComponent }
        item += IsSelectedComponent
        // A full refresh, since both the old and the new selected rows change.
        adapter?.notifyDataSetChanged()
    }

    fun notifyItemChanged(item: ComponentData) {
        // indexOf uses equals; an item that is absent gives -1, and no row is refreshed.
        adapter?.let { adapter -> adapter.items.indexOf(item).takeIf { it >= 0 }?.let { adapter.notifyItemChanged(it) } }
    }

    fun showDoneBtn() = doneButton.visible()

    fun hideDoneBtn() = doneButton.gone()
}

/**
 * The options; an option's row type is its [TypeIdComponent].
 */
open class DropdownSelectAdapter(val listener: OnComponentClickListener) :
    RecyclerView.Adapter<ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>>() {

    /**
     * The adapter owns this list; setItems replaces its contents rather than the list.
     */
    val items = mutableListOf<ComponentData>()

    /**
     * By default every view type gets the same clickable row with DefaultItemViewHolder;
     * subclasses override this to vary rows by type.
     */
    open fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> =
        DefaultItemViewHolder(inflateView(parent, R.layout.item_form_value_clickable), listener)

    /**
     * Casts the listener to Presenter, so the listener must be one or creating a row throws
     * ClassCastException.
     */
    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        onCreateViewHolder(parent, viewType, listener as Presenter<*, *, *, *>)

    /**
     * An item without TypeIdComponent gets view type 0.
     */
    override fun getItemViewType(position: Int) = items[position][TypeIdComponent::class]?.typeId ?: 0

    override fun onBindViewHolder(holder: ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount() = items.size

    /**
     * Clears before copying, then refreshes every row.
     */
    fun setItems(items: List<ComponentData>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun inflateView(parent: ViewGroup, @LayoutRes layout: Int): View =
        LayoutInflater.from(parent.context).inflate(layout, parent, false)
}

/** An option shown by its title; a tap picks it. */
class DefaultItemViewHolder(view: View, private val listener: OnComponentClickListener) : ComponentHolder(view) {
    private val title: TextView = view.findViewById(R.id.title)

    init {
        // Reads actualData at tap time, so the tap reports the item bound last, not the first one.
        view.setOnClickListener { listener.onComponentClick(actualData) }
    }

    /**
     * The row's selected state mirrors IsSelectedComponent, which setSelected keeps on at most one
     * item.
     */
    override fun refreshState(actualData: ComponentData) {
        title.text = actualData[TitleComponent::class]?.title
        itemView.isSelected = actualData.contains(IsSelectedComponent)
    }
}
