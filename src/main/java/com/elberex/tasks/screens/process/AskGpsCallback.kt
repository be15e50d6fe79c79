/*
 * Handles the user's reply to the geolocation request made before answers are sent. On agreement
 * it shows a checking layout and asks the geolocation service for a position. No access or a fake
 * position leads to a dialog. A valid position builds the time-and-location part and sends the
 * answers. The part is written into a shared Ref, so whoever holds the same reference sees it.
 * Refusal shows the no-access dialog and logs a cancel event.
 */
package com.elberex.tasks.screens.process

import com.elberex.tasks.data.api.response.Answer
import com.elberex.tasks.data.api.response.Geolocation
import com.elberex.tasks.data.api.response.TimeAndLocationRequestPart
import kotlin.jvm.internal.Ref

/**
 * Обратный вызов на запрос геолокации
 */
internal class AskGpsCallback(
    private val presenter: TaskProcessPresenter,
    private val answersSendRequestPart: Ref.ObjectRef<TimeAndLocationRequestPart?>,
    private val fields: Map<Int, Answer>
) : (Boolean) -> Unit {

    /**
     * Called with the user's answer to the GPS request.
     */
    override fun invoke(isAgreed: Boolean) {
        // The window event is logged for either answer; every analytics event here is skipped when
        // the presenter's title is null.
        presenter.title?.let { presenter.tasksAnalyticService.sendAskGpsWindowEvent(it) }
        if (isAgreed) {
            presenter.title?.let { presenter.tasksAnalyticService.sendAskGpsSwitchonEvent(it) }
            presenter.view.showCheckingYourLocationLayout()
            presenter.geoLocationService.getLocation { latitude: Double?, longitude: Double?, isFake: Boolean?, hasAccess: Boolean ->
                presenter.view.hideCheckingYourLocationLayout()
                // Access is checked first, so a missing permission wins over a fake flag or null
                // coordinates.
                if (!hasAccess) {
                    presenter.view.showNoAccessGeopositionDialog(
                        true,
                        false,
                        false,
                        true
                    )
                    return@getLocation
                }
                // isFake is nullable; only an explicit true counts as fake, while null falls
                // through to the coordinate check.
                if (isFake == true) {
                    presenter.title?.let { presenter.tasksAnalyticService.sendGeolocationFakeEvent(it) }
                    presenter.view.showWeCantFindYourGeopositionDialog(
                        false,
                        FakeGeopositionAction(presenter)
                    )
                    return@getLocation
                }
                if (latitude != null && longitude != null) {
                    presenter.sendGeolocation = latitude to longitude
                    // The start position comes from the presenter and the send position from the
                    // pair just stored; either start coordinate may be null.
                    this.answersSendRequestPart.element = TimeAndLocationRequestPart(
                        presenter.startTime,
                        Geolocation(
                            presenter.startGeolocation?.first,
                            presenter.startGeolocation?.second
                        ),
                        Geolocation(
                            presenter.sendGeolocation?.first,
                            presenter.sendGeolocation?.second
                        )
                    )
                    presenter.view.hideCheckingYourLocationLayout()
                    presenter.sendAnswers(fields, this.answersSendRequestPart.element)
                    return@getLocation
                }
                // Reached when access is granted and the position is not flagged fake, but a
                // coordinate is null.
                presenter.view.showWeCantFindYourGeopositionDialog(
                    false,
                    MissingGeopositionAction(presenter)
                )
            }
        } else {
            presenter.view.showNoAccessGeopositionDialog(false, false, false, true)
            presenter.title?.let { presenter.tasksAnalyticService.sendAskGpsCancelEvent(it) }
        }
    }
}
