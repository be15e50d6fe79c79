/*
 * Picks one mobile service implementation, checking the Google-backed source before the stub.
 */
package com.elberex.mobileservice.api

import android.content.Context
import com.elberex.mobileservice.gms.GoogleMobileService
import com.elberex.mobileservice.stub.StubMobileService

class MobileServiceRepository (context: Context) {

    private val sources = listOf<MobileService>(
        GoogleMobileService(context),
        StubMobileService()
    )

    private val service = lazy {
        // Evaluated once, on the first read of mobileService; throws NoSuchElementException if no
        // source reports available.
        sources.first { it.isAvailable() }
    }

    val mobileService get() = service.value
}
