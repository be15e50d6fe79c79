/*
 * Provides location through GmsGeoLocationService: it counts as available when the system returns
 * a LocationManager, and the location service is built on first use with the application context.
 */
package com.elberex.mobileservice.gms

import android.content.Context
import android.location.LocationManager
import com.elberex.core.services.geolocation.LocationService
import com.elberex.mobileservice.api.MobileService
import com.elberex.mobileservice.gms.location.GmsGeoLocationService

/**
 * The services of a device with the platform's location manager.
 */
class GoogleMobileService(private val context: Context) : MobileService {

    override fun isAvailable() = context.getSystemService(Context.LOCATION_SERVICE) is LocationManager

    override val locationService: LocationService by lazy { GmsGeoLocationService(context.applicationContext) }
}
