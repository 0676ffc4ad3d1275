/*
 * Runs the example game end to end for both placements against the local server, through load,
 * prepare, tap, completion and close, then checks the listener calls and the five tracked events.
 * Robolectric does not play video, so the test fires the prepared and completion listeners itself.
 */
package io.voodoo.adn.sdk.example

import android.net.Uri
import android.view.MotionEvent
import io.voodoo.adn.sdk.AdServer
import io.voodoo.adn.sdk.button
import io.voodoo.adn.sdk.idleUntil
import io.voodoo.adn.sdk.launchGame
import io.voodoo.adn.sdk.open.AdnAdPlacement
import io.voodoo.adn.sdk.open.AdnAdRequest
import io.voodoo.adn.sdk.video
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ExampleGameActivityTest {
    private val adServer = AdServer()

    @After
    fun stop() = adServer.server.shutdown()

    private fun playThrough(placement: AdnAdPlacement): ExampleGameActivity {
        // Clears events from an earlier run so the counts cover only this one.
        adServer.events.clear()
        val game = launchGame(placement, adServer.bid())
        idleUntil { "loaded" in game.events }
        val dialog = ShadowDialog.getLatestDialog()
        val video = dialog.video()
        shadowOf(video).onPreparedListener.onPrepared(null)
        // A tap released at (12, 34) counts as a click and opens the click-through; y is checked
        // later in the ad_click event.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 12f, 34f, 0))
        assertEquals(Uri.parse("https://example.com/landing"), shadowOf(game).nextStartedActivity.data)
        shadowOf(video).onCompletionListener.onCompletion(null)
        dialog.button("Close").performClick()
        // After closing, the ad cannot be shown again until it loads anew.
        assertFalse(game.ad.canShow())
        val names = listOf("ad_loaded", "ad_shown", "ad_click", "ad_transition", "ad_close")
        // Events arrive from background sends, so the test waits for all five.
        idleUntil { adServer.events.size == names.size }
        names.forEach { assertEquals(placement.name, adServer.event(it).getString("placement")) }
        assertEquals("bid-1", adServer.event("ad_click").getString("ad_id"))
        assertEquals(34.0, adServer.event("ad_click").getDouble("y"), 0.0)
        assertTrue(adServer.event("ad_transition").getBoolean("automatic"))
        return game
    }

    @Test
    fun adsRunFromLoadToCloseWithRewardsOnlyForRewarded() {
        assertEquals(listOf("loaded", "shown", "impression", "clicked", "closed"), playThrough(AdnAdPlacement.INTERSTITIAL).events)
        val game = playThrough(AdnAdPlacement.REWARDED)
        assertEquals(listOf("loaded", "shown", "impression", "clicked", "rewarded", "closed"), game.events)
        // The same ad object can load a fresh bid after it was closed.
        game.ad.load(AdnAdRequest(adServer.bid()))
        idleUntil { game.events.last() == "loaded" }
    }
}
