/*
 * Maps profile deeplinks to the first screen and builds web links to a material's category on the
 * learning site.
 */
package com.elberex.profile

import android.net.Uri
import com.elberex.common_utils.navigation.Navigation
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.personal_data.PersonalDataScreen
import com.elberex.profile.screens.favorites.FavoriteMaterialsListScreen
import com.elberex.router.Router
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * Router of the profile: `profile/favorites` opens the favourites, `profile/personal_data` the
 * personal data form.
 */
class ProfileRouter @Inject constructor(
    router: Router<Screen<*, *, *, *, *>>,
    @BaseUrl private val baseUrl: String
) : BaseRouter(router) {

    override fun start(deeplink: Deeplink?) {
        // The second path segment picks the screen. A missing deeplink, a short path or any other
        // segment opens the favourites.
        when (deeplink?.path?.getOrNull(1)) {
            PERSONAL_DATA -> addScreenToBuffer { forward(PersonalDataScreen::class.java) }
            else -> addScreenToBuffer { forward(FavoriteMaterialsListScreen::class.java) }
        }
    }

    /**
     * The learning site's page of a material's category (of the day, for events).
     */
    fun toCategory(type: String, categoryId: Int, moduleId: Int, time: Long?): Navigation = Navigation.Url(
        Uri.parse(baseUrl).buildUpon().appendPath(type).appendPath("categories").appendPath("$categoryId").apply {
            // A module id of 0 adds no module parameter. For example, type events, category 5,
            // module 0 and time 1000 gives the base URL plus /events/categories/5?date=1000.
            if (moduleId != 0) appendQueryParameter("module", "$moduleId")
            // The date parameter is added only when a time is given.
            time?.let { appendQueryParameter("date", "$it") }
        }.toString()
    )

    companion object {
        const val MODULE = "profile"
        const val PERSONAL_DATA = "personal_data"
    }
}
