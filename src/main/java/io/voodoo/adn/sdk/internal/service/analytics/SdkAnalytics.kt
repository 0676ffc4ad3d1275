/*
 * Declares the analytics events a fullscreen ad reports, one method per event, each tagged with
 * the placement and the ad's info when known.
 */
package io.voodoo.adn.sdk.internal.service.analytics

import io.voodoo.adn.sdk.internal.core.shared.model.AssetType
import io.voodoo.adn.sdk.internal.core.shared.model.ClickCoordinate
import io.voodoo.adn.sdk.internal.core.shared.model.RenderState
import io.voodoo.adn.sdk.internal.domain.model.AdInfo
import io.voodoo.adn.sdk.open.AdnAdPlacement

/**
 * adInfo is nullable because a load can fail before any ad is fetched. The Long? arguments are
 * start times in milliseconds, not durations, and are null when that phase never began.
 */
internal interface SdkAnalytics {
    // Fullscreen Ad events
    fun trackFullscreenAdLoaded(adPlacement: AdnAdPlacement, adInfo: AdInfo?, loadStartTime: Long?)
    fun trackFullscreenAdShown(adPlacement: AdnAdPlacement, adInfo: AdInfo?)
    fun trackFullscreenAdClick(adPlacement: AdnAdPlacement, adInfo: AdInfo?, assetType: AssetType, clickCoordinate: ClickCoordinate?, showStartTime: Long?)
    fun trackFullscreenAdTransition(adPlacement: AdnAdPlacement, adInfo: AdInfo?, autoTransition: Boolean, assetRenderState: RenderState, showStartTime: Long?)
    fun trackFullscreenAdClose(adPlacement: AdnAdPlacement, adInfo: AdInfo?, showStartTime: Long?)
    fun trackFullscreenAdLoadError(adPlacement: AdnAdPlacement, adInfo: AdInfo?, error: String, loadStartTime: Long?)
    fun trackFullscreenAdShowError(adPlacement: AdnAdPlacement, adInfo: AdInfo?, error: String, assetType: AssetType, showStartTime: Long?)
}
