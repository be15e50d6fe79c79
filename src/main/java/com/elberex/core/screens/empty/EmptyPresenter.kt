package com.elberex.core.screens.empty

import com.elberex.core.experemental.screens.StubAndroidView
import com.elberex.screens.ScreenArguments
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

/**
 * Presenter of screens whose logic lives in the screen and its view model.
 */
class EmptyPresenter : Presenter<RouterWrapper, StubAndroidView, Interactor, ScreenArguments>()
