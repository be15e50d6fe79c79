/*
 * Keeps Certificate objects through DaoExtender under String keys and adds a lookup by EntityKey.
 */
package com.elberex.core.screens.certificates

import com.elberex.core.data.Certificate
import com.elberex.core.data.beans.EntityKey
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The certificates as the backend last listed them.
 */
@Singleton
class CertificateProvider @Inject constructor(daoProvider: DaoProvider) :
    DaoExtender<String, Certificate>(daoProvider, Certificate::class.java) {

    /**
     * Converts the key with toString, so entries must have been stored under that same string
     * form.
     */
    fun getObject(key: EntityKey): Certificate? = getObject(key.toString())
}
