package com.elberex.core.services.favorites.database

import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The favourites as the backend last listed them.
 */
@Singleton
class FavoritesCompoundProvider @Inject constructor(daoProvider: DaoProvider) :
    DaoExtender<String, FavoriteBean>(daoProvider, FavoriteBean::class.java) {

    fun getFavorites(): List<FavoriteBean> = getList()
}

/**
 * The changes made on this device and not yet taken by the backend.
 */
@Singleton
class FavoritesOfflineProvider @Inject constructor(daoProvider: DaoProvider) :
    DaoExtender<String, FavoriteOfflineBean>(daoProvider, FavoriteOfflineBean::class.java)

/**
 * The backend's favourites with the device's pending changes in place of the rows they change.
 */
class FavoriteMerger {
    /**
     * Backend order is kept and each row is swapped for a pending change with the same key,
     * removals included. Changes without a backend row come last. E.g. [a, b] with [b', c] gives
     * [a, b', c]. With duplicate keys, the last change wins.
     */
    fun mergeList(favorites: List<FavoriteBean>, offline: List<FavoriteOfflineBean>): List<FavoriteBean> {
        val changes = offline.associateBy { it.key }
        return favorites.map { changes[it.key] ?: it } + offline.filter { change -> favorites.none { it.key == change.key } }
    }
}
