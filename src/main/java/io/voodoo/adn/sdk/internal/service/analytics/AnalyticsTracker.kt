/*
 * Builds the JSON for each event on the calling thread and sends it from an IO coroutine, so
 * trackEvent returns at once.
 */
package io.voodoo.adn.sdk.internal.service.analytics

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.voodoo.adn.BuildConfig
import io.voodoo.adn.sdk.internal.data.utils.randomUUID
import io.voodoo.adn.sdk.internal.data.utils.requestTimeoutMillis
import io.voodoo.adn.sdk.internal.data.utils.toBase64
import io.voodoo.adn.sdk.internal.domain.model.TrackingEvent
import io.voodoo.adn.sdk.internal.service.constants.Constants
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Sends each event to the collector in the background, as Base64 JSON in the `data` query value.
 * A failed send is dropped.
 */
internal class AnalyticsTracker(private val httpClient: HttpClient) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun trackEvent(event: TrackingEvent) {
        val json = JSONObject()
            .put("event", event.name)
            .put("ad_id", event.adData?.id)
            .put("event_id", randomUUID())
            .put("sdk_version", BuildConfig.VERSION_NAME)
        // Event fields go in after the base keys, so a field with the same name replaces one; a
        // null value leaves its key out of the JSON.
        event.fields.forEach { (key, value) -> json.put(key, value) }
        // A system property overrides the build's tracker URL; the tests point it at their local
        // server.
        val baseUrl = System.getProperty("adn.tracker.url") ?: BuildConfig.TRACKER_BASE_URL
        scope.launch {
            runCatching {
                httpClient.get(baseUrl) {
                    parameter("data", json.toBase64())
                    // Each send gets its own 10 second timeout.
                    requestTimeoutMillis(Constants.TRACKER_REQUEST_TIMEOUT)
                }
            }
        }
    }
}
