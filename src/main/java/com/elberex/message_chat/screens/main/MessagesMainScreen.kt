/*
 * Builds a tab pager whose tabs depend on which features the interactor reports as enabled. It
 * then records where each kind of screen landed, so later code can find a tab by its kind. A tab
 * that isn't present leaves its index null. When shown, the pager sets badges on the news feed and
 * support tabs. Incoming arguments are also sent to the child screen named by their tab code.
 */
package com.elberex.message_chat.screens.main

import com.elberex.core.screens.PagerAndroidScreen
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.message_chat.screens.contact_us.MessagesSupportScreen
import com.elberex.message_chat.screens.messages.MessagesAndroidScreen
import com.elberex.message_chat.screens.news_feed.NewsFeedScreen
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

class MessagesMainScreen @Inject constructor(
    presenter: MessagesMainPresenter,
    view: MessagesMainView,
    interactor: MessagesMainInteractor
) : PagerAndroidScreen<MessagesChatAndroidRouter, MessagesMainPresenter, MessagesMainView, MessagesMainInteractor, MessagesArguments>(
    presenter,
    view,
    interactor
) {

    companion object {
        const val messages = 0
        const val newsFeed = 1
        const val contactUs = 2
    }


    /**
     * Messages is always tab 0. With only messages enabled the tabs are [messages, support]; with
     * only news feed they are [messages, news feed].
     */
    private val screenClasses: Array<Class<out Screen<*, *, *, *, *>>> =
        if (interactor.isMessagesEnabled && interactor.isNewsFeedEnabled) {
            arrayOf(
                MessagesAndroidScreen::class.java,
                NewsFeedScreen::class.java,
                MessagesSupportScreen::class.java
            )

        } else if (interactor.isMessagesEnabled) {
            arrayOf(
                MessagesAndroidScreen::class.java,
                MessagesSupportScreen::class.java
            )

        } else if (interactor.isNewsFeedEnabled) {
            arrayOf(
                MessagesAndroidScreen::class.java,
                NewsFeedScreen::class.java,
            )

        } else {
            arrayOf(MessagesAndroidScreen::class.java)
        }

    var messagesTabIndex: Int? = null
    var newsfeedTabIndex: Int? = null
    var contactUsTabIndex: Int? = null


    /**
     * This block must stay below screenClasses, because initializers run in declaration order and
     * the array would not be set yet otherwise.
     */
    init {
        // Each class is matched by its toString text, which holds the class name, and that tab's
        // index is set to its position.
        screenClasses.forEachIndexed { index, screen ->
            when (screen.toString()) {
                MessagesAndroidScreen::class.java.toString() -> {
                    messagesTabIndex = index
                }
                NewsFeedScreen::class.java.toString() -> {
                    newsfeedTabIndex = index
                }
                MessagesSupportScreen::class.java.toString() -> {
                    contactUsTabIndex = index
                }
            }
        }

    }

    override fun getScreenClasses() = screenClasses


    override fun showed() {
        super.showed()

        // The badges go to the tab indices found in init; a tab that isn't there, for example the
        // disabled news feed, gets none.
        newsfeedTabIndex?.let { isNewChanged(it, interactor.newsFeedIsNewCount()) }
        contactUsTabIndex?.let { isNewChanged(it, interactor.unreadedSupportMessages()) }

    }

    override fun setArguments(args: MessagesArguments?) {
        super.setArguments(args)

        // Tab codes are 1-based and differ from the companion constants. For example, with only
        // messages enabled, code 3 gives index 1, while code 2 gives null.
        val tabIndex = when (args?.tab) {
            1 -> {
                messagesTabIndex
            }
            2 -> {
                newsfeedTabIndex
            }
            3 -> {
                contactUsTabIndex
            }
            else -> null
        }

        // Only the chosen child screen gets the arguments. Nothing is forwarded when args is null,
        // the code is unknown or the tab is absent.
        tabIndex?.let {
            @Suppress("UNCHECKED_CAST")
            (getScreens()[it] as Screen<*, *, *, *, ScreenArguments>).setArguments(args)
        }
    }
}
