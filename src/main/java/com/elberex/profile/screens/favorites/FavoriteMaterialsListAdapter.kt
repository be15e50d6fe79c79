/*
 * Shows favourites as rows of image, title and description, each read from an optional component
 * of the item. Rows are replaced as a whole on load and removed one at a time after a removal.
 * Clicks go to the presenter together with the row's current position.
 */
package com.elberex.profile.screens.favorites

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.TitleComponent
import com.elberex.profile.R

/**
 * The favourites; a tap opens the item's actions.
 */
class FavoriteMaterialsListAdapter(private val presenter: FavoriteMaterialsListPresenter) :
    RecyclerView.Adapter<FavoriteMaterialsListAdapter.FavoriteHolder>() {

    private val items = mutableListOf<ComponentData>()

    fun setItems(items: List<ComponentData>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun deleteItem(position: Int) {
        // The position has to be the row's current one. Removing shifts the later rows up, which
        // is why clicks report bindingAdapterPosition.
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        FavoriteHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_favorite, parent, false))

    override fun onBindViewHolder(holder: FavoriteHolder, position: Int) = holder.bind(items[position])

    override fun getItemCount() = items.size

    inner class FavoriteHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val image: ElberexImageComponentView = view.findViewById(R.id.image)
        private val title: TextView = view.findViewById(R.id.title)
        private val description: TextView = view.findViewById(R.id.description)

        fun bind(item: ComponentData) {
            item.get<ImageErrorComponent>()?.let { image.setPlaceholderRes(it.drawable) }
            image.setImage(item.get<ImageComponent>()?.image)
            // Components are optional; a missing title or description sets the text to null, which
            // leaves the view empty.
            title.text = item.get<TitleComponent>()?.title
            description.text = item.get<DescriptionComponent>()?.description
            // The position is read at click time, not bind time, so it stays right after earlier
            // rows have been removed.
            itemView.setOnClickListener { presenter.onItemClick(item, bindingAdapterPosition) }
        }
    }
}
