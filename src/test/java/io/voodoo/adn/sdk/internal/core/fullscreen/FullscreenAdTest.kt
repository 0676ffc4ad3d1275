/*
 * Tests FullscreenAd directly and through the example game: load failures from a slow or missing
 * media file, and how the bid's layout and feature config shape the shown ad. Both tests run
 * against the local AdServer and idle the main looper by hand.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen

import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import io.voodoo.adn.sdk.AdServer
import io.voodoo.adn.sdk.button
import io.voodoo.adn.sdk.example.LoggingAdListener
import io.voodoo.adn.sdk.idleUntil
import io.voodoo.adn.sdk.internal.core.shared.services.jsonParserInstance
import io.voodoo.adn.sdk.internal.data.model.BidResponse
import io.voodoo.adn.sdk.internal.service.controller.toAdInfo
import io.voodoo.adn.sdk.launchGame
import io.voodoo.adn.sdk.open.AdnAdPlacement
import io.voodoo.adn.sdk.open.AdnSdk
import io.voodoo.adn.sdk.video
import java.time.Duration
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FullscreenAdTest {
    private val adServer = AdServer()

    @After
    fun stop() = adServer.server.shutdown()

    @Test
    fun slowOrMissingMediaFailsTheLoadOnce() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val events = mutableListOf<String>()
        val ad = AdnSdk.createFullscreenAd(activity, AdnAdPlacement.REWARDED).apply { setListener(LoggingAdListener(events)) }
        // The public ad object is cast to FullscreenAd.Listener, so FullscreenAd's callbacks reach
        // LoggingAdListener through it.
        val handler = ad as FullscreenAd.Listener
        val adInfo = jsonParserInstance().decodeFromString<BidResponse>(adServer.bid()).toAdInfo()!!

        // Headers held for 2 s against a 200 ms timeout give LOAD_TIMEOUT.
        adServer.media = MockResponse().setHeadersDelay(2, TimeUnit.SECONDS)
        FullscreenAd(activity, adInfo, handler).load(200)
        idleUntil { events.isNotEmpty() }
        // A 404 fails the status check and gives LOAD_ERROR.
        adServer.media = MockResponse().setResponseCode(404)
        FullscreenAd(activity, adInfo, handler).load(5_000)
        idleUntil { events.size == 2 }
        // Waits past the first load's timeout and idles again to check that neither load sends a
        // second callback.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("loadFailed LOAD_TIMEOUT", "loadFailed LOAD_ERROR"), events)
    }

    @Test
    fun layoutAndFeatureConfigRuleTheShownAd() {
        // The layout and feature strings set the skip, close-delay and redirection-gap choices
        // that the checks below expect: a skip button, a five second close delay and three seconds
        // between openings.
        val game = launchGame(AdnAdPlacement.REWARDED, adServer.bid("""{"sbe":"1","cbde":"5"}""", """{"mtbr":"3"}"""))
        idleUntil { "loaded" in game.events }
        val dialog = ShadowDialog.getLatestDialog()
        val video = dialog.video()
        shadowOf(video).onPreparedListener.onPrepared(null)
        assertEquals(View.INVISIBLE, dialog.button("Close").visibility)

        // Two taps within three seconds both count as clicks, but only the first opens a page.
        repeat(2) { video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0)) }
        assertEquals(2, game.events.count { it == "clicked" })
        // The first call takes the one started activity, so the next returns null.
        shadowOf(game).nextStartedActivity
        assertNull(shadowOf(game).nextStartedActivity)

        // Moving the clock five seconds lets the delayed close button appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(View.VISIBLE, dialog.button("Close").visibility)
        dialog.button("Skip").performClick()
        idleUntil { adServer.events.any { it.getString("event") == "ad_transition" } }
        // Skip is a manual transition, so automatic is false.
        assertFalse(adServer.event("ad_transition").getBoolean("automatic"))
    }
}
