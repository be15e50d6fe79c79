/*
 * Reads and updates message rows through the inherited dao, keyed by Int id: it counts and lists
 * rows flagged is_new, and clears that flag for one id, for a batch of ids, or while unblocking a
 * message. Every method except the batch saveAsRead catches SQLException, prints it, and falls
 * back to 0, an empty list or no change.
 */
package com.elberex.core.providers.admin_channel

import com.elberex.core.data.message.MessageBean
import com.elberex.core.data.message.MessagesIsNewBean
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MessagesProvider @Inject constructor(
        @MessagesDao daoProvider: DaoProvider
): DaoExtender<Int, MessageBean>(daoProvider, MessageBean::class.java) {
    fun getUnreadCount(): Int {
        return try {
            // Only the two flag columns are loaded; the where clause already limits rows to is_new
            // = true, and count re-checks isNew on each loaded bean.
            dao.queryBuilder().selectColumns("is_new", "is_new_offline")
                    .where()
                    .eq("is_new", true)
                    .query()
                    .count { it.isNew }
        } catch (e: SQLException) {
            e.printStackTrace()
            0
        }
    }

    fun saveAsRead(id: Int) {
        try {
            val update = dao.updateBuilder()
            update.updateColumnValue("is_new", false)
            update.where().idEq(id)
            update.update()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    fun getIsNewIds(): List<Int> {
        try {
            val queryBuilder = dao.queryBuilder()
                .selectColumns("id")
                .selectColumns("is_new")
            queryBuilder.where().eq("is_new", true)
            val query = queryBuilder.query()
            return query.map { it.id }
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        return emptyList()
    }

    fun saveAsRead(ids: IntArray) {
        // All updates run as one batch task with no catch, so any failure propagates to the
        // caller. Unlike the single-id overload, each row also gets is_new_offline set to a
        // MessagesIsNewBean built from its id.
        dao.callBatchTasks {
            for (id in ids) {
                val update = dao.updateBuilder()
                    .updateColumnValue("is_new", false)
                    .updateColumnValue("is_new_offline", MessagesIsNewBean(id))
                update.where().idEq(id)
                update.update()
            }
        }
    }

    fun unblockMessage(id: Int) {
        try {
            val update = dao.updateBuilder()
            update.updateColumnValue("is_blocked", false)
            update.updateColumnValue("is_new", false)
            update.updateColumnValue("is_new_offline", MessagesIsNewBean(id))
            update.where().idEq(id)
            update.update()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }
}
