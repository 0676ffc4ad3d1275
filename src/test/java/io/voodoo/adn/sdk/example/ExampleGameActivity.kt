package io.voodoo.adn.sdk.example

import android.app.Activity
import android.os.Bundle
import android.util.Log
import io.voodoo.adn.sdk.open.AdnAdError
import io.voodoo.adn.sdk.open.AdnAdPlacement
import io.voodoo.adn.sdk.open.AdnAdRequest
import io.voodoo.adn.sdk.open.AdnFullscreenAd
import io.voodoo.adn.sdk.open.AdnFullscreenAdListener
import io.voodoo.adn.sdk.open.AdnSdk

/**
 * The part of a game that shows an ad: it starts the SDK, loads the bid that its mediation gave
 * (the "bid" extra), and shows the ad once it is loaded.
 */
class ExampleGameActivity : Activity() {
    /**
     * Callback names in the order they came, which the tests compare.
     */
    val events = mutableListOf<String>()
    lateinit var ad: AdnFullscreenAd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AdnSdk.initialize(this)
        // A missing placement extra means REWARDED. A missing bid becomes an empty, blank request.
        ad = AdnSdk.createFullscreenAd(this, AdnAdPlacement.valueOf(intent.getStringExtra("placement") ?: "REWARDED"))
        ad.setListener(LoggingAdListener(events))
        ad.load(AdnAdRequest(intent.getStringExtra("bid").orEmpty()))
    }
}

/** Logs each callback, and shows the ad as soon as it can. */
class LoggingAdListener(private val events: MutableList<String>) : AdnFullscreenAdListener {
    private fun log(event: String) {
        events += event
        Log.i("ExampleGame", event)
    }

    override fun onAdLoaded(ad: AdnFullscreenAd) {
        log("loaded")
        // canShow guards against showing an ad that is not ready.
        if (ad.canShow()) ad.show()
    }

    override fun onAdLoadFailed(error: AdnAdError) = log("loadFailed $error")
    override fun onAdImpression() = log("impression")
    override fun onAdClicked() = log("clicked")
    override fun onAdShowFailed(error: AdnAdError) = log("showFailed $error")
    override fun onAdExpired() = log("expired")
    override fun onAdShown() = log("shown")
    override fun onAdRewarded() = log("rewarded")
    override fun onAdClosed() = log("closed")
}
