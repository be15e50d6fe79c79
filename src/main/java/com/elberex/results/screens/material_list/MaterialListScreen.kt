package com.elberex.results.screens.material_list

import com.elberex.core.app.BaseApp
import com.elberex.results.ResultsRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments

/**
 * "My results → Learning": the user's materials in the groups the backend makes, with a filter by
 * status.
 */
class MaterialListScreen :
    Screen<ResultsRouter, MaterialListPresenter, MaterialListAndroidView, MaterialListInteractor, ScreenArguments>(
        BaseApp.getApplication().assembly.getInstance(MaterialListPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(MaterialListAndroidView::class.java),
        BaseApp.getApplication().assembly.getInstance(MaterialListInteractor::class.java)
    )
