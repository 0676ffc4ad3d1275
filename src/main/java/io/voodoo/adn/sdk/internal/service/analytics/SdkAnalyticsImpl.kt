/*
 * Implements SdkAnalytics by building one TrackingEvent per call, attaching the ad info as adData
 * and passing it to the AnalyticsTracker. Each start time becomes elapsed milliseconds at the
 * moment of the call, so the timings depend on when the handler calls in.
 */
package io.voodoo.adn.sdk.internal.service.analytics

import io.voodoo.adn.sdk.internal.core.shared.model.AssetType
import io.voodoo.adn.sdk.internal.core.shared.model.ClickCoordinate
import io.voodoo.adn.sdk.internal.core.shared.model.RenderState
import io.voodoo.adn.sdk.internal.domain.model.AdInfo
import io.voodoo.adn.sdk.internal.domain.model.TrackingEvent
import io.voodoo.adn.sdk.open.AdnAdPlacement

internal class SdkAnalyticsImpl(private val tracker: AnalyticsTracker): SdkAnalytics {

    /**
     * loadingTime runs from load() to now, so it covers both the ad request and the renderer load.
     */
    override fun trackFullscreenAdLoaded(adPlacement: AdnAdPlacement, adInfo: AdInfo?, loadStartTime: Long?) {
        tracker.trackEvent(
            TrackingEvent.AdLoaded(
                placement = adPlacement,
                loadingTime = loadStartTime.timeSince()
            ).apply { this.adData = adInfo }
        )
    }

    /**
     * The only event with no timing field; it carries just the placement and the ad data.
     */
    override fun trackFullscreenAdShown(adPlacement: AdnAdPlacement, adInfo: AdInfo?) {
        tracker.trackEvent(
            TrackingEvent.AdShown(placement = adPlacement)
                .apply { this.adData = adInfo }
        )
    }

    override fun trackFullscreenAdClick(adPlacement: AdnAdPlacement, adInfo: AdInfo?, assetType: AssetType, clickCoordinate: ClickCoordinate?, showStartTime: Long?) {
        tracker.trackEvent(
            TrackingEvent.AdClick(
                placement = adPlacement,
                assetType = assetType,
                coordinate = clickCoordinate,
                timeAfterShow = showStartTime.timeSince()
            ).apply { this.adData = adInfo }
        )
    }

    override fun trackFullscreenAdTransition(adPlacement: AdnAdPlacement, adInfo: AdInfo?, autoTransition: Boolean, assetRenderState: RenderState, showStartTime: Long?) {
        tracker.trackEvent(
            TrackingEvent.AdTransition(
                placement = adPlacement,
                isAutomaticTransition = autoTransition,
                toRenderState = assetRenderState,
                timeAfterShow = showStartTime.timeSince()
            ).apply { this.adData = adInfo }
        )
    }

    override fun trackFullscreenAdClose(adPlacement: AdnAdPlacement, adInfo: AdInfo?, showStartTime: Long?) {
        tracker.trackEvent(
            TrackingEvent.AdClose(
                placement = adPlacement,
                timeAfterShow = showStartTime.timeSince()
            ).apply { this.adData = adInfo }
        )
    }

    /**
     * Called for validation failures as well as later load failures, so adData can be null while
     * loadingTime is still set.
     */
    override fun trackFullscreenAdLoadError(adPlacement: AdnAdPlacement, adInfo: AdInfo?, error: String, loadStartTime: Long?) {
        tracker.trackEvent(
            TrackingEvent.AdLoadError(
                placement = adPlacement,
                loadingTime = loadStartTime.timeSince(),
                error = error
            ).apply { this.adData = adInfo }
        )
    }

    override fun trackFullscreenAdShowError(adPlacement: AdnAdPlacement, adInfo: AdInfo?, error: String, assetType: AssetType, showStartTime: Long?) {
        tracker.trackEvent(
            TrackingEvent.AdShowError(
                placement = adPlacement,
                assetType = assetType,
                timeAfterShow = showStartTime.timeSince(),
                error = error
            ).apply { this.adData = adInfo }
        )
    }

    /**
     * Gives milliseconds since the start, or null when no start was recorded; for example, a start
     * of 1000 with a current time of 1350 gives 350.
     */
    private fun Long?.timeSince() = this?.let { System.currentTimeMillis() - it }
}
