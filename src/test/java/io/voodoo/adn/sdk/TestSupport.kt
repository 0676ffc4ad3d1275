/*
 * Test helpers: a local server that is both media host and analytics collector, a launcher for the
 * example game with a given bid, a wait that idles the main looper, and lookups of views inside a
 * shown dialog.
 */
package io.voodoo.adn.sdk

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.VideoView
import io.voodoo.adn.sdk.example.ExampleGameActivity
import io.voodoo.adn.sdk.open.AdnAdPlacement
import java.util.Base64
import java.util.Collections
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The analytics collector and the ad's media host in one local server. */
class AdServer : Dispatcher() {
    var media: MockResponse = MockResponse().setBody("video bytes")
    val events: MutableList<JSONObject> = Collections.synchronizedList(mutableListOf())
    /**
     * Setting the tracker property here sends every tracked event to this server before any ad
     * runs.
     */
    val server = MockWebServer().apply {
        dispatcher = this@AdServer
        System.setProperty("adn.tracker.url", url("/collector").toString())
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        // Any request without a data parameter is treated as a media download and gets the current
        // media response.
        val data = request.requestUrl?.queryParameter("data") ?: return media
        events += JSONObject(String(Base64.getDecoder().decode(data)))
        return MockResponse()
    }

    /**
     * Fails unless exactly one event has this name.
     */
    fun event(name: String): JSONObject = synchronized(events) { events.single { it.getString("event") == name } }

    /**
     * The VAST media file points at this server; trimMargin and the newline removal keep the
     * markup on one line inside the JSON string.
     */
    fun bid(lc: String = "{}", ff: String = "{}") = """{"id":"bid-1","adm":"<VAST><Linear><MediaFile>${server.url("/video.mp4")}</MediaFile>
        |<ClickThrough>https://example.com/landing</ClickThrough></Linear></VAST>","lc":$lc,"ff":$ff}""".trimMargin().replace("\n", "")
}

fun launchGame(placement: AdnAdPlacement, bid: String): ExampleGameActivity {
    val intent = Intent().putExtra("placement", placement.name).putExtra("bid", bid)
    return Robolectric.buildActivity(ExampleGameActivity::class.java, intent).setup().get()
}

/** Runs the main looper until the condition holds, while background work goes on. */
fun idleUntil(condition: () -> Boolean) {
    // Up to 1000 rounds with 10 ms sleeps, about ten seconds, before the test fails.
    repeat(1000) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(10)
    }
    fail("Timed out")
}

/**
 * Depth-first list of this view and all its descendants.
 */
private fun View.allViews(): List<View> =
    listOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).allViews() } } ?: emptyList())

fun Dialog.video(): VideoView = window!!.decorView.allViews().filterIsInstance<VideoView>().single()

fun Dialog.button(word: String): Button = window!!.decorView.allViews().filterIsInstance<Button>().single { it.text == word }
