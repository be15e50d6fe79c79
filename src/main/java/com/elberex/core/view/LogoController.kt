package com.elberex.core.view

import com.elberex.core.R
import javax.inject.Singleton

/**
 * Shows the company in the toolbar of tablet screens; the company's logo is not downloaded in this
 * app part, so its name stands for it.
 */
@Singleton
class LogoController {
    private var toolbar: ElberexToolbar? = null

    /**
     * Passing null detaches; showCompanyLogo then does nothing.
     */
    fun attachToolbar(toolbar: ElberexToolbar?) {
        this.toolbar = toolbar
    }

    fun showCompanyLogo() {
        // The app name shows as the subtitle.
        toolbar?.let { it.subtitle = it.context.getString(R.string.app_name) }
    }
}
