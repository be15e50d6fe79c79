package com.elberex.core.services.favorites

import android.view.View
import com.elberex.core.R
import com.elberex.core.services.Notifier

/** Tells the user the item went to favourites. */
class FavoriteAddedSnackBar(view: View) {
    /**
     * Constructing the object shows the message. The instance itself holds nothing.
     */
    init {
        Notifier.notify(view, R.string.common_added_to_favorites_text, Notifier.Length.SHORT)
    }
}

/** Tells the user the item left favourites. */
class FavoriteRemovedSnackBar(view: View) {
    init {
        Notifier.notify(view, R.string.common_removed_from_favorites_text, Notifier.Length.SHORT)
    }
}
