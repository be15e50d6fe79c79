/*
 * Orders favourites newest first: compare swaps its arguments, so a later createdAt sorts ahead of
 * an earlier one.
 */
package com.elberex.profile.screens.favorites

import com.elberex.core.services.favorites.database.FavoriteBean

/**
 * The most recently added favourite first.
 */
class FavoritesSortedByDescending : Comparator<FavoriteBean> {
    override fun compare(o1: FavoriteBean, o2: FavoriteBean): Int = o2.createdAt.compareTo(o1.createdAt)
}
