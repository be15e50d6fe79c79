package com.elberex.mobileservice.api

import com.elberex.core.services.geolocation.LocationService

/**
 * A vendor's services on the device, such as the position.
 */
interface MobileService {
    /**
     * Whether this vendor's services can be used on the device.
     */
    fun isAvailable(): Boolean

    val locationService: LocationService
}
