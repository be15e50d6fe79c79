package com.elberex.core.screens

import android.content.Intent
import android.net.Uri
import com.elberex.common_utils.navigation.Navigation
import com.elberex.commonresources.data.api.Image
import com.elberex.core.parser.Deeplink
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.routing.RouterWrapper

/**
 * A module's router: start() builds the module's screens for a deeplink, navigate() carries out
 * the routes its screens ask for.
 */
abstract class BaseRouter(router: Router<Screen<*, *, *, *, *>>) : RouterWrapper(router) {

    abstract fun start(deeplink: Deeplink?)

    open fun navigate(navigation: Navigation) {
        // Kinds of Navigation not listed here are ignored; subclasses override this to handle
        // their own.
        when (navigation) {
            is Navigation.Back -> back()
            is Navigation.Forward -> forward(navigation.screen, navigation.arguments)
            is Navigation.Url -> openLink(navigation.url)
            is ShareLink -> router.activity?.startActivity(
                Intent.createChooser(
                    Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, navigation.url),
                    null
                )
            )
            else -> {}
        }
    }

    fun openLink(url: String) {
        // Does nothing while the router has no activity.
        router.activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun shareLink(url: String) = navigate(toShareLink(url))

    /** Closes the screens above the first one. */
    fun goBackToCommonHome() {
        // Stops at one screen, so the module's first screen is never closed; with one screen or
        // none it does nothing.
        while (router.length > 1) back()
    }

    /** Arguments handed to the module from outside; none bring back its first screen. */
    open fun handleArguments(arguments: ScreenArguments?) = goBackToCommonHome()

    /**
     * Opens a chooser for sharing the url as plain text, and only while the router has an
     * activity.
     */
    class ShareLink(val url: String) : Navigation()

    companion object {
        fun toShareLink(url: String): Navigation = ShareLink(url)

        fun toFullImageScreen(image: Image): Navigation =
            Navigation.Forward(FullImageScreen::class.java, FullScreenImageArguments(image))

        /**
         * A PDF opens in the device's viewer.
         */
        fun toPdfScreen(url: String): Navigation = Navigation.Url(url)

        fun navigateToCertificateScreen(entityType: String, entityId: Int): Navigation =
            Navigation.Forward(CertificateScreen::class.java, CertificateArguments(entityType, entityId))
    }
}
