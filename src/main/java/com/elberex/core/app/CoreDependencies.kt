package com.elberex.core.app

import android.content.Context
import com.elberex.core.R
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.providers.admin_channel.MessagesDao
import com.elberex.feather.Provides
import com.elberex.objectstore.DaoProvider
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.assembly.DependencyContainer
import okhttp3.OkHttpClient
import javax.inject.Singleton

/**
 * What every module shares: the application context, the screen stack and the network.
 */
class CoreDependencies(private val application: BaseApp) : DependencyContainer {

    @Provides
    fun context(): Context = application

    /**
     * A singleton, so one screen stack lives as long as the process and outlives any single
     * activity.
     */
    @Provides
    @Singleton
    fun router(): Router<Screen<*, *, *, *, *>> = Router()

    /**
     * The smallest width does not change with orientation, so a device of at least 600 dp counts
     * as a tablet both ways.
     */
    @Provides
    @IsTablet
    fun isTablet(): Boolean = application.resources.configuration.smallestScreenWidthDp >= 600

    /**
     * The backend's address: the `elberex.domain` system property when set, else the app's
     * `app_domain` setting.
     */
    @Provides
    @BaseUrl
    fun baseUrl(): String = System.getProperty(DOMAIN_PROPERTY) ?: application.getString(R.string.app_domain)

    /**
     * One client shared by everything the assembly builds.
     */
    @Provides
    @Singleton
    fun okHttpClient(): OkHttpClient = OkHttpClient()

    /**
     * The database of the offline stores.
     */
    @Provides
    @Singleton
    fun daoProvider(): DaoProvider = DaoProvider(application, "elberex.db")

    /**
     * The admin channel's messages are kept in the same database.
     */
    @Provides
    @MessagesDao
    fun messagesDao(daoProvider: DaoProvider): DaoProvider = daoProvider

    companion object {
        /**
         * Read on each lookup of the base address; when unset, the app_domain string is used.
         */
        const val DOMAIN_PROPERTY = "elberex.domain"
    }
}
