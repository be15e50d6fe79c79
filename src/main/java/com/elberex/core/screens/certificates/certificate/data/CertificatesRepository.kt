/*
 * Keeps a local certificate store in step with the remote service. fetch replaces all stored
 * entries with the server's list, and the getters read the store, fetching first when it is empty
 * or lacks the requested key.
 */
package com.elberex.core.screens.certificates.certificate.data

import com.elberex.core.data.Certificate
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.screens.certificates.CertificateProvider
import com.elberex.core.screens.certificates.CertificatesApiService

class CertificatesRepository(
        val api: CertificatesApiService,
        val db: CertificateProvider
) {

    suspend fun fetch() {

        val response = api.getCertificates().success
        val list = mutableListOf<Certificate>()
        // Items of each module become certificates tagged with that module's entity type, id and
        // name; a module with null items adds nothing.
        response.forEach { moduleObj ->
            moduleObj.items?.map { item ->
                Certificate(
                        item,
                        moduleObj.entityType,
                        moduleObj.moduleId,
                        moduleObj.moduleName
                )
            }?.let {
                list.addAll(it)
            }
        }

        // The store is cleared only after the request and mapping succeed, so the old data stays
        // if the call throws.
        db.deleteAll()
        db.addList(list)

    }

    suspend fun getList(): List<Certificate> =
            if (db.size == 0L) {
                fetch()
                db.getList()
            } else {
                db.getList()
            }

    suspend fun getItem(entityType: String, id: Int): Certificate? {
        return db.getObject(EntityKey(entityType, id)) ?: run {
            fetch()
            db.getObject(EntityKey(entityType, id))
        }
    }

}
