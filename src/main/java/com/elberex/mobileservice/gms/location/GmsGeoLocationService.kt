/*
 * Streams GPS fixes through one shared flow, starting platform updates when the first collector
 * arrives and stopping them when the last leaves. The listener turns each fix into a
 * LocationService.Location and emits it on the main-thread scope. Connect checks permission and
 * GPS state, so collection fails before any update starts. getLocation is a one-shot callback over
 * the same flow.
 */
package com.elberex.mobileservice.gms.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Looper
import androidx.core.app.ActivityCompat
import androidx.core.location.LocationCompat
import androidx.core.location.LocationListenerCompat
import androidx.core.location.LocationManagerCompat
import androidx.core.location.LocationRequestCompat
import com.elberex.core.services.geolocation.LocationService
import javax.inject.Singleton
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.take

@Singleton
internal class GmsGeoLocationService(private val context: Context) : LocationService {

    /**
     * No replay and one buffered slot with DROP_OLDEST, so emit never suspends, and a new
     * collector waits for the next fix.
     */
    private val locationFlow = MutableSharedFlow<LocationService.Location?>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    // 10 sec update interval
    private val locationRequest = LocationRequestCompat.Builder(10L * 1000L)
        .setMinUpdateIntervalMillis(10L * 1000L)
        .build()

    private val locationListener = LocationListenerCompat {
        // Read on every fix, so each Location reports GPS state at arrival.
        val isGpsEnabled = getLocationManager().isProviderEnabled(LocationManager.GPS_PROVIDER)
        val location = LocationService.Location(
            latitude = it.latitude,
            longitude = it.longitude,
            isGpsEnabled = isGpsEnabled,
            isFakeLocation = LocationCompat.isMock(it)
        )
        // Launched because the listener callback cannot suspend.
        coroutineScope.launch { locationFlow.emit(location) }
    }

    private val coroutineScope = LocationCoroutineScope()

    private fun getLocationManager(): LocationManager {
        return context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    override fun hasLocationPermission(): Boolean {
        val permissions = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
        )
        // Both fine and coarse must be granted; either alone gives false.
        return permissions.all {
            ActivityCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * onStart runs before this collector subscribes and onCompletion after it leaves, so
     * subscriptionCount in the hooks counts only other collectors.
     */
    private val connectFlow = locationFlow
        .onStart { connect() }
        .onCompletion { disconnect() }

    private fun connect() {
        if (!hasLocationPermission()) {
            throw LocationService.PermissionDeniedException()
        }

        if (!getLocationManager().isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            throw LocationService.GpsDisabledException()
        }

        // Zero means the first collector, so updates are requested once and shared by later
        // collectors.
        if (locationFlow.subscriptionCount.value == 0) {
            LocationManagerCompat.requestLocationUpdates(
                getLocationManager(),
                LocationManager.GPS_PROVIDER,
                locationRequest,
                locationListener,
                Looper.getMainLooper()
            )
        }
    }

    private fun disconnect() {
        // don't remove updates if there are other subscribers
        if (locationFlow.subscriptionCount.value == 0) {
            if (hasLocationPermission()) {
                LocationManagerCompat.removeUpdates(getLocationManager(), locationListener)
            }
            coroutineScope.launch { locationFlow.emit(null) }
        }
    }

    override fun getLocationFlow() = connectFlow

    @Deprecated("use getLocationFlow() instead")
    override fun getLocation(callback: (
        latitude: Double?,
        longitude: Double?,
        isFakeLocation: Boolean,
        isGpsEnabled: Boolean
    ) -> Unit) {
        coroutineScope.launch {
            try {
                // take(1) cancels after the first value, running disconnect.
                getLocationFlow()
                    .take(1)
                    .collect {
                        callback(
                            it?.latitude,
                            it?.longitude,
                            it?.isFakeLocation == true,
                            it?.isGpsEnabled == true
                        )
                    }
            } catch (e : LocationService.GpsDisabledException) {
                // GPS off reports zero coordinates and false flags; other failures, such as
                // missing permission, are only printed and the callback never runs.
                callback(0.0, 0.0, false, false)
            } catch (e : Throwable) {
                e.printStackTrace()
            }
        }
    }
}
