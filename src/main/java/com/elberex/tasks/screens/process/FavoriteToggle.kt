/*
 * Sends the inverse of the given favorite state for a component to the interactor, together with
 * the component's id, title and image read from its data map.
 */
package com.elberex.tasks.screens.process

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.TitleComponent

class FavoriteToggle(
    private val presenter: TaskProcessPresenter,
    private val component: ComponentData,
    private val isFavorite: Boolean
) {
    suspend operator fun invoke() {
        // Each lookup uses a safe cast, so a missing or differently typed entry is passed as null
        // instead of throwing.
        presenter.interactor.setFavorite(
            (component.data[IdComponent::class.java] as? IdComponent)?.id,
            (component.data[TitleComponent::class.java] as? TitleComponent)?.title,
            (component.data[ImageComponent::class.java] as? ImageComponent)?.image,
            !isFavorite
        )
    }
}
