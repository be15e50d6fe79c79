package com.elberex.core.screens.personal_data

import com.elberex.core.app.BaseApp
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.routing.RouterWrapper

/**
 * The personal data form.
 */
class PersonalDataScreen :
    Screen<RouterWrapper, PersonalDataPresenter, PersonalDataView, PersonalDataInteractor, ScreenArguments?>(
        BaseApp.getApplication().assembly.getInstance(PersonalDataPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(PersonalDataView::class.java),
        BaseApp.getApplication().assembly.getInstance(PersonalDataInteractor::class.java)
    )
