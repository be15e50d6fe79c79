package com.elberex.core.data.beans

import java.io.Serializable

/**
 * Names one piece of content: its type and its id within that type.
 */
data class EntityKey(val entityType: String = "", val entityId: Int = 0) : Serializable {
    /**
     * Gives "type:id", such as "task:7"; Certificate stores this as its key.
     */
    override fun toString() = "$entityType:$entityId"
}
