/*
 * Chooses the first screen of the results module from the deeplink it is started with.
 */
package com.elberex.results

import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.results.screens.certificate_list.CertificateListScreen
import com.elberex.results.screens.material_list.MaterialListScreen
import com.elberex.router.Router
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * Router of the results module: `results/certificates` opens the certificate list, `results/learning`
 * the learning materials.
 */
class ResultsRouter @Inject constructor(router: Router<Screen<*, *, *, *, *>>) : BaseRouter(router) {

    override fun start(deeplink: Deeplink?) {
        addScreenToBuffer {
            // getOrNull(1) reads the second path segment, so a path of results then certificates
            // opens the certificate list. A null deeplink, a shorter path or any other segment
            // opens the materials list.
            when (deeplink?.path?.getOrNull(1)) {
                CERTIFICATES -> forward(CertificateListScreen::class.java)
                else -> forward(MaterialListScreen::class.java)
            }
        }
    }

    companion object {
        const val MODULE = "results"
        const val CERTIFICATES = "certificates"
    }
}
