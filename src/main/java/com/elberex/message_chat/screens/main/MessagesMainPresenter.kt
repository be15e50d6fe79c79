package com.elberex.message_chat.screens.main

import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.screens.types.base.presenter.Presenter

/**
 * The messages home has no logic beyond its tabs, which the screen builds.
 */
class MessagesMainPresenter :
    Presenter<MessagesChatAndroidRouter, MessagesMainView, MessagesMainInteractor, MessagesArguments>()
