package com.elberex.profile.screens.favorites

import com.elberex.core.app.BaseApp
import com.elberex.profile.ProfileRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments

/**
 * The user's favourites: search, sort, filter, and per item open or remove.
 */
class FavoriteMaterialsListScreen :
    Screen<ProfileRouter, FavoriteMaterialsListPresenter, FavoriteMaterialsListView, FavoriteMaterialsListInteractor, ScreenArguments?>(
        BaseApp.getApplication().assembly.getInstance(FavoriteMaterialsListPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(FavoriteMaterialsListView::class.java),
        BaseApp.getApplication().assembly.getInstance(FavoriteMaterialsListInteractor::class.java)
    )
