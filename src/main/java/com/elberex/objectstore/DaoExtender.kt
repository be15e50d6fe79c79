/*
 * Wraps an ORMLite DAO for one class, creates its table when the store is built, and offers get,
 * put and delete by id.
 */
package com.elberex.objectstore

import com.j256.ormlite.dao.Dao
import com.j256.ormlite.table.TableUtils

/**
 * A store of [T] rows keyed by [ID], kept in the provider's database.
 */
open class DaoExtender<ID, T>(daoProvider: DaoProvider, private val cls: Class<T>) {

    /**
     * The table is made here, once per store object, before any query can use it.
     */
    val dao: Dao<T, ID> = daoProvider.getDao<Dao<T, ID>, T>(cls).also {
        TableUtils.createTableIfNotExists(daoProvider.connectionSource, cls)
    }

    val size: Long
        get() = dao.countOf()

    fun getObject(id: ID): T? = dao.queryForId(id)

    fun addObject(obj: T) {
        dao.createOrUpdate(obj)
    }

    fun addList(list: List<T>) {
        // Runs the whole list as one batch; createOrUpdate inserts new ids and replaces rows that
        // already exist.
        dao.callBatchTasks { list.forEach { dao.createOrUpdate(it) } }
    }

    fun getList(): List<T> = dao.queryForAll()

    fun deleteObject(id: ID) {
        dao.deleteById(id)
    }

    fun deleteAll() {
        // Empties the table but keeps it, so the store stays usable afterwards.
        TableUtils.clearTable(dao.connectionSource, cls)
    }
}
