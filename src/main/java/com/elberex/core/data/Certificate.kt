package com.elberex.core.data

import com.elberex.core.data.beans.EntityKey
import com.elberex.core.screens.certificates.CertificateItemDto
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A certificate the user earned for a piece of content of a module, kept on the device; its
 * certificateList holds the addresses of its files.
 */
@DatabaseTable(tableName = "certificates")
class Certificate() {
    /**
     * The primary key is the EntityKey's text, such as "task:7", so each piece of content has at
     * most one row.
     */
    @DatabaseField(id = true)
    var key: String = ""

    @DatabaseField
    var entityType: String = ""

    @DatabaseField
    var entityId: Int = 0

    @DatabaseField
    var name: String = ""

    /** When it was issued, in seconds. */
    @DatabaseField
    var date: Int = 0

    @DatabaseField
    var moduleId: Int = 0

    @DatabaseField
    var moduleName: String = ""

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var certificateList: ArrayList<String> = arrayListOf()

    constructor(item: CertificateItemDto, entityType: String, moduleId: Int, moduleName: String) : this() {
        this.entityType = entityType
        entityId = item.id
        // Set only after entityType and entityId, because id is built from them.
        key = id.toString()
        name = item.name
        date = item.date
        this.moduleId = moduleId
        this.moduleName = moduleName
        // Copied into an ArrayList because the column is stored serialized; null certificates
        // become an empty list.
        certificateList = ArrayList(item.certificates.orEmpty())
    }

    val id: EntityKey
        get() = EntityKey(entityType, entityId)

    val category: CertificateCategory
        get() = CertificateCategory(moduleId, moduleName)
}

/**
 * The module whose certificates are listed together.
 */
data class CertificateCategory(val moduleId: Int, val name: String)
