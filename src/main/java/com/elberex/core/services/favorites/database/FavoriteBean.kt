package com.elberex.core.services.favorites.database

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.beans.EntityKey
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A piece of content the user keeps in favourites, as the backend lists it.
 */
@DatabaseTable(tableName = "favorites")
open class FavoriteBean {
    /**
     * Primary key, written by the id setter from EntityKey.toString(), so there is one row per
     * type and id.
     */
    @DatabaseField(id = true)
    var key: String = ""

    @DatabaseField
    var name: String = ""

    @DatabaseField
    var imageUrl: String? = null

    @DatabaseField
    var entityId: Int = 0

    @DatabaseField
    var entityType: String = ""

    @DatabaseField
    var categoryId: Int = 0

    @DatabaseField
    var categoryName: String = ""

    @DatabaseField
    var levelName: String = ""

    @DatabaseField
    var price: Double = 0.0

    @DatabaseField
    var startDate: Long = 0

    @DatabaseField
    var moduleName: String = ""

    @DatabaseField
    var moduleId: Int = 0

    /** When the user added it, in milliseconds. */
    @DatabaseField
    var createdAt: Long = 0

    /**
     * Built on each read from imageUrl. Null when there is no URL.
     */
    val image: Image?
        get() = imageUrl?.let { Image(it) }

    /**
     * Set this rather than entityType or entityId alone, or key falls out of step with them.
     */
    var id: EntityKey
        get() = EntityKey(entityType, entityId)
        set(value) {
            entityType = value.entityType
            entityId = value.entityId
            key = value.toString()
        }
}

/**
 * A change to favourites made on this device that the backend has not taken yet.
 */
@DatabaseTable(tableName = "favorites_offline")
class FavoriteOfflineBean : FavoriteBean() {
    /**
     * False marks a removal: send then deletes the row from the backend list instead of adding it.
     */
    @DatabaseField
    var isFavorite: Boolean = true
}
