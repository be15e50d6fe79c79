/*
 * Before a file chooser opens for an item flagged with IsCompileGeolocationComponent, this asks
 * for location permission, waits for a single position and stamps the item with coordinates and a
 * server time. Two CompletableDeferreds turn callbacks into suspending waits:
 * PermissionResultCallback completes the permission one, and LocationCollector completes the
 * location one from the first non-null emission. Each failure leads to one of three dialogs: fake
 * location, no access (permission denied or GPS off), or no server connection. The fake-location
 * and connection dialogs get a retry object that calls onAddFile with the same item. The checking
 * layout is hidden on every exit from the try.
 */
package com.elberex.tasks.screens.process

import com.elberex.core.data.ComponentData
import com.elberex.core.data.GeolocationComponent
import com.elberex.core.data.IsCompileGeolocationComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.services.geolocation.LocationService

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.take

class AddFileWithLocation(
    private val item: ComponentData,
    private val presenter: TaskProcessPresenter,
    private val title: String
) {

    suspend operator fun invoke() {
        // Items without the geolocation flag skip all location work and go straight to the
        // chooser.
        if (item.contains(IsCompileGeolocationComponent)) {
            val permissionJob = CompletableDeferred<Boolean>()
            val locationJob = CompletableDeferred<LocationService.Location>()

            presenter.tasksAnalyticService.sendAskGpsWindowEvent(title)

            // The permission result lands in permissionJob; without it no position is asked for.
            presenter.view.requestLocationPermission(
                PermissionResultCallback(permissionJob)
            )
            try {
                // A denial is thrown, not returned, so it reaches the shared catch, which sends
                // the cancel event and shows the no-access dialog.
                if (!permissionJob.await()) throw LocationService.PermissionDeniedException()
                presenter.view.showCheckingYourLocationLayout()
                // take(1) ends collection after the first non-null location, so collect returns
                // instead of following later updates.
                val flow = presenter.geoLocationService.getLocationFlow().filterNotNull().take(1)

                flow.collect(LocationCollector(locationJob))
                // Returns the location that LocationCollector stored during collect.
                val geoData = locationJob.await()

                if (geoData.isFakeLocation) {
                    throw TaskProcessPresenter.LocationFakeThrowable()
                } else {
                    presenter.tasksAnalyticService.sendAskGpsSwitchonEvent(title)

                    // The server time is fetched on the IO dispatcher before either component is
                    // added, so a failure here leaves the item without coordinates as well as
                    // without a timestamp.
                    val time = withContext(Dispatchers.IO) {
                        LocationTimeRequest(
                            presenter
                        )()
                    }

                    // Coordinates are stored as a latitude-to-longitude Pair.
                    item += GeolocationComponent(geoData.latitude to geoData.longitude)
                    item += TimestampComponent(time)
                }
            } catch (error: Throwable) {
                // A cancelled wait ends here; any other failure, including the time request, is
                // treated as a connection error.
                when (error) {
                    is CancellationException -> throw error
                    is TaskProcessPresenter.LocationFakeThrowable -> {
                        presenter.tasksAnalyticService.sendGeolocationFakeEvent(title)

                        presenter.view.showWeCantFindYourGeopositionDialog(
                            isStartTask = false,
                            callback = AddFileRetryAfterFakeLocation(presenter, item)
                        )
                    }
                    is LocationService.PermissionDeniedException, is LocationService.GpsDisabledException -> {
                        // Only a denied permission is sent as a cancel event; disabled GPS only
                        // selects the dialog variant.
                        if (error is LocationService.PermissionDeniedException) {
                            presenter.tasksAnalyticService.sendAskGpsCancelEvent(title)
                        }

                        // No retry callback is passed to this dialog, unlike the fake-location and
                        // connection dialogs.
                        presenter.view.showNoAccessGeopositionDialog(
                            isGPSDisabled = error is LocationService.GpsDisabledException,
                            isStartTask = false,
                            isTaskProcess = true,
                            isSendAnswer = false
                        )
                    }
                    else -> {
                        presenter.view.showNoServerConnectionDialog(
                            false,
                            AddFileRetryAfterConnectionError(
                                presenter, item
                            )
                        )
                    }
                }
                // Without a position no chooser opens; the dialog's retry starts over.
                return
            } finally {
                presenter.view.hideCheckingYourLocationLayout()
            }
            // Reached only after both the position and the time have been stored on the item.
            presenter.view.showFileChooser(item)
        } else {
            presenter.view.showFileChooser(item)
        }
    }
}
