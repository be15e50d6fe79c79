package com.elberex.core.services.geolocation

import kotlinx.coroutines.flow.Flow

/**
 * The device's position.
 */
interface LocationService {

    /**
     * The flow may emit null instead of a Location.
     */
    class Location(
        val latitude: Double,
        val longitude: Double,
        val isGpsEnabled: Boolean,
        val isFakeLocation: Boolean
    )

    /** The app may not read the position. */
    class PermissionDeniedException : Exception()

    /** The position's source is off. */
    class GpsDisabledException : Exception()

    /**
     * When false, getLocationFlow fails with PermissionDeniedException, so check this before
     * collecting.
     */
    fun hasLocationPermission(): Boolean

    /** The positions while collected; it fails with the exceptions above. */
    fun getLocationFlow(): Flow<Location?>

    /** The next position once; with GPS off, zeros and `isGpsEnabled` false. */
    @Deprecated("use getLocationFlow() instead")
    fun getLocation(callback: (latitude: Double?, longitude: Double?, isFakeLocation: Boolean, isGpsEnabled: Boolean) -> Unit)
}
