/*
 * Stands in when there is no vendor service: it reports itself available, denies location
 * permission, its location flow throws GpsDisabledException once collected, and the deprecated
 * callback gets 0.0, 0.0 and two false flags.
 */
package com.elberex.mobileservice.stub

import com.elberex.core.services.geolocation.LocationService
import com.elberex.mobileservice.api.MobileService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The services of a device that has none: its position is never known.
 */
class StubMobileService : MobileService {

    override fun isAvailable() = true

    override val locationService: LocationService = object : LocationService {
        override fun hasLocationPermission() = false

        override fun getLocationFlow(): Flow<LocationService.Location?> = flow { throw LocationService.GpsDisabledException() }

        @Deprecated("use getLocationFlow() instead")
        override fun getLocation(callback: (Double?, Double?, Boolean, Boolean) -> Unit) = callback(0.0, 0.0, false, false)
    }
}
