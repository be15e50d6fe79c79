package com.elberex.objectstore

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.support.ConnectionSource

/**
 * One SQLite database of the app's offline stores; each store makes its table on first use.
 */
class DaoProvider(context: Context, name: String) : OrmLiteSqliteOpenHelper(context, name, null, 1) {

    override fun onCreate(database: SQLiteDatabase?, connectionSource: ConnectionSource?) {}

    /**
     * With the version fixed at 1 this is never called, so no stored table is ever migrated.
     */
    override fun onUpgrade(database: SQLiteDatabase?, connectionSource: ConnectionSource?, oldVersion: Int, newVersion: Int) {}
}
