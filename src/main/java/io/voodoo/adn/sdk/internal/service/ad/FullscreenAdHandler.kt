/*
 * Drives one fullscreen ad through its lifecycle: request, renderer load, show, then teardown. It
 * connects the public ad interface, the request callback and the renderer's listener. load()
 * checks preconditions and starts a RequestAdController. On success it builds a FullscreenAd and
 * loads it with a timeout, and that object's callbacks move adState and forward events to the app
 * listener and to SdkAnalytics. The state runs NONE, LOADING, LOADED, SHOWING. Every load failure,
 * show failure, close or destroy() resets it to NONE and clears the ad, its info and both start
 * times, so the handler can be loaded again.
 */
package io.voodoo.adn.sdk.internal.service.ad

import android.app.Activity
import io.voodoo.adn.sdk.internal.core.fullscreen.FullscreenAd
import io.voodoo.adn.sdk.internal.core.shared.model.AssetType
import io.voodoo.adn.sdk.internal.core.shared.model.ClickCoordinate
import io.voodoo.adn.sdk.internal.core.shared.model.RenderState
import io.voodoo.adn.sdk.internal.domain.model.AdError
import io.voodoo.adn.sdk.internal.domain.model.AdInfo
import io.voodoo.adn.sdk.internal.domain.model.AdState
import io.voodoo.adn.sdk.internal.domain.model.toAdnAdError
import io.voodoo.adn.sdk.internal.service.analytics.SdkAnalytics
import io.voodoo.adn.sdk.internal.service.constants.Constants
import io.voodoo.adn.sdk.internal.service.controller.RequestAdController
import io.voodoo.adn.sdk.internal.service.injector.SdkInjector
import io.voodoo.adn.sdk.internal.service.injector.sdkInjectorInstance
import io.voodoo.adn.sdk.internal.service.interfaces.RequestAdCallback
import io.voodoo.adn.sdk.internal.service.manager.SdkInitializationManager
import io.voodoo.adn.sdk.internal.service.manager.SdkInitializer
import io.voodoo.adn.sdk.open.AdnAdError
import io.voodoo.adn.sdk.open.AdnAdPlacement
import io.voodoo.adn.sdk.open.AdnAdRequest
import io.voodoo.adn.sdk.open.AdnFullscreenAd
import io.voodoo.adn.sdk.open.AdnFullscreenAdListener
import java.util.concurrent.atomic.AtomicReference

internal class FullscreenAdHandler(
    private val activity: Activity,
    private val adPlacement: AdnAdPlacement,
    private val sdkInitializer: SdkInitializer = SdkInitializationManager,
    private val sdkInjector: SdkInjector = sdkInjectorInstance()
) : AdnFullscreenAd, FullscreenAd.Listener, RequestAdCallback {
    /**
     * Set when the ad request succeeds and passed to every analytics call; it stays null for
     * errors raised before that, and destroyAd clears it.
     */
    private var adInfo: AdInfo? = null

    /**
     * Taken at the start of load(), before validation, so even a rejected request reports a
     * loading time.
     */
    private var loadStartTime: Long? = null
    /**
     * Set only when show() moves LOADED to SHOWING; click, transition, close and asset-error
     * timings count from it.
     */
    private var showStartTime: Long? = null
    private val analytics by lazy { sdkInjector.sdkAnalytics }

    private var listener: AdnFullscreenAdListener? = null
    private var fullScreenAd: FullscreenAd? = null
    /**
     * Compare-and-set lets only one load and one show start; renderer callbacks and destroyAd
     * overwrite it directly.
     */
    private val adState = AtomicReference(AdState.NONE)

    override fun setListener(listener: AdnFullscreenAdListener?) {
        this.listener = listener
    }

    override fun canShow(): Boolean = adState.get() == AdState.LOADED

    // =============================================================================================
    // region Load
    // =============================================================================================


    override fun load(request: AdnAdRequest) {
        loadStartTime = System.currentTimeMillis()

        preCheckAdLoad(request)?.let {
            onLoadError(it)
            return
        }

        // A load while one is pending, loaded or showing is dropped with no listener callback.
        if (adState.compareAndSet(AdState.NONE, AdState.LOADING)) {
            RequestAdController(this).execute(request)
        }
    }

    private fun preCheckAdLoad(request: AdnAdRequest): AdError? {
        return when {
            !sdkInitializer.isInitialized -> AdError.SDK_NOT_INIT
            !request.isValid -> AdError.BAD_AD_REQUEST
            else -> null
        }
    }

    override fun onRequestAdSuccess(data: AdInfo) {
        // Stored before the renderer is created so analytics from its callbacks carry it; the
        // result comes back through onLoad, onLoadTimeout or onLoadError.
        this.adInfo = data

        fullScreenAd = FullscreenAd(activity, data, this)
        fullScreenAd?.load(Constants.LOAD_TIMEOUT)
    }

    override fun onRequestAdFailed(error: AdError) {
        onLoadError(error)
    }
    // endregion

    // =============================================================================================
    // region Show & Destroy
    // =============================================================================================

    override fun show() {
        // Only a loaded ad is shown, so canShow turns false once showing starts and a second
        // show() does nothing.
        if (adState.compareAndSet(AdState.LOADED, AdState.SHOWING)) {
            showStartTime = System.currentTimeMillis()
            fullScreenAd?.show()
        }
    }

    override fun destroy() {
        destroyAd()
    }

    /**
     * Resetting to NONE lets load() pass its compare-and-set again; callers report to the listener
     * and analytics first, because this clears the adInfo and start times those reports read.
     */
    private fun destroyAd() {
        adState.set(AdState.NONE)

        fullScreenAd?.destroy()
        fullScreenAd = null

        adInfo = null
        loadStartTime = null
        showStartTime = null
    }

    // endregion

    // =============================================================================================
    // region FullscreenAd.Listener
    // =============================================================================================

    override fun onLoad() {
        adState.set(AdState.LOADED)

        listener?.onAdLoaded(this)
        analytics.trackFullscreenAdLoaded(adPlacement, adInfo, loadStartTime)
    }

    override fun onLoadTimeout() = onLoadError(AdError.LOAD_TIMEOUT)

    override fun onLoadError(message: String?) = onLoadError(AdError.LOAD_AD_ERROR, message)

    private fun onLoadError(adError: AdError, errorDetail: String? = null) {
        listener?.onAdLoadFailed(adError.toAdnAdError())

        // SDK_NOT_INIT reaches only the listener. A null or empty detail falls back to the error's
        // desc, so onLoadError("") from the renderer reports LOAD_AD_ERROR.desc.
        if (adError != AdError.SDK_NOT_INIT) {
            val errorMessage = errorDetail.takeUnless { it.isNullOrEmpty() } ?: adError.desc
            analytics.trackFullscreenAdLoadError(adPlacement, adInfo, errorMessage, loadStartTime)
        }

        destroyAd()
    }

    override fun onShow() {
        listener?.onAdShown()
    }

    override fun onShowError() {
        listener?.onAdShowFailed(AdnAdError.INTERNAL_ERROR)

        destroyAd()
    }

    /**
     * Goes only to analytics; the listener isn't told and the ad isn't destroyed here.
     */
    override fun onShowAssetError(assetType: AssetType, message: String?) {
        val errorMessage = message.takeUnless { it.isNullOrEmpty() } ?: AdError.UNKNOWN_AD_ERROR.desc
        analytics.trackFullscreenAdShowError(adPlacement, adInfo, errorMessage, assetType, showStartTime)
    }

    /**
     * The shown analytics event is sent on impression, not in onShow.
     */
    override fun onImpression() {
        listener?.onAdImpression()
        analytics.trackFullscreenAdShown(adPlacement, adInfo)
    }

    override fun onClick(assetType: AssetType, clickCoordinate: ClickCoordinate?) {
        listener?.onAdClicked()
        analytics.trackFullscreenAdClick(adPlacement, adInfo, assetType, clickCoordinate, showStartTime)
    }

    override fun onHide() {
        listener?.onAdClosed()
        analytics.trackFullscreenAdClose(adPlacement, adInfo, showStartTime)
        destroyAd()
    }

    override fun onAdRewarded() {
        // Reward callbacks reach the listener only for the REWARDED placement.
        if (adPlacement != AdnAdPlacement.REWARDED) {
            return
        }
        listener?.onAdRewarded()
    }

    override fun onAdTransition(autoTransition: Boolean, assetRenderState: RenderState) {
        analytics.trackFullscreenAdTransition(adPlacement, adInfo, autoTransition, assetRenderState, showStartTime)
    }

    // endregion
}
