/*
 * Loads a fullscreen ad with four invalid requests and checks that each failure reaches the
 * listener. It also checks that only the three failures made after initialisation are reported to
 * the local ad server as ad_load_error events.
 */
package io.voodoo.adn.sdk.open

import android.app.Activity
import io.voodoo.adn.sdk.AdServer
import io.voodoo.adn.sdk.example.LoggingAdListener
import io.voodoo.adn.sdk.idleUntil
import io.voodoo.adn.sdk.internal.service.manager.SdkInitializationManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdnSdkTest {
    private val adServer = AdServer()

    @After
    fun stop() = adServer.server.shutdown()

    @Test
    fun refusedRequestsReachTheListenerAndTheCollectorOnceInitialised() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val events = mutableListOf<String>()
        val ad = AdnSdk.createFullscreenAd(activity, AdnAdPlacement.INTERSTITIAL)
        ad.setListener(LoggingAdListener(events))
        // Forces the uninitialised state, so the first load is refused before the SDK starts, even
        // if an earlier test initialised it.
        SdkInitializationManager.isInitialized = false
        ad.load(AdnAdRequest(adServer.bid()))
        AdnSdk.initialize(activity)
        listOf(" ", "{\"adm\":", "{\"id\":\"no markup\"}").forEach { ad.load(AdnAdRequest(it)) }

        val refused = listOf("SDK_NOT_INITIALIZED", "BAD_REQUEST", "LOAD_ERROR", "LOAD_ERROR")
        // Listener events are checked right away, so they are expected synchronously; blank input
        // is a bad request, while broken JSON and JSON without markup are load errors.
        assertEquals(refused.map { "loadFailed $it" }, events)
        idleUntil { adServer.events.size >= 3 }
        // Gives any extra report time to arrive, so the exact-count check below would catch a
        // fourth event.
        Thread.sleep(200)
        // Sorted by message because the arrival order is not fixed.
        val sent = adServer.events.sortedBy { it.getString("error") }
        assertEquals(listOf("Ad failed to load", "Ad failed to load", "Bad ad request"), sent.map { it.getString("error") })
        sent.forEach {
            assertEquals("ad_load_error", it.getString("event"))
            assertEquals("INTERSTITIAL", it.getString("placement"))
            assertEquals(36, it.getString("event_id").length)
        }
    }
}
