/*
 * Flow collector that puts each emitted location into a CompletableDeferred, so
 * AddFileWithLocation can await the first position.
 */
package com.elberex.tasks.screens.process

import com.elberex.core.services.geolocation.LocationService

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.FlowCollector

class LocationCollector(
    private val locationJob: CompletableDeferred<LocationService.Location>
) : FlowCollector<LocationService.Location> {

    override suspend fun emit(value: LocationService.Location) {
        // complete has no effect once the deferred is done, so only the first value counts.
        locationJob.complete(value)
    }
}
