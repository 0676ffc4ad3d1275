package io.voodoo.adn.sdk.internal.data.utils

import android.util.Base64
import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder
import java.util.UUID
import org.json.JSONObject

/**
 * Configures request timeout for the current request.
 */
internal fun HttpRequestBuilder.requestTimeoutMillis(millis: Long) {
    // Overrides the client-wide timeout for this request only.
    timeout {
        requestTimeoutMillis = millis
    }
}

/**
 * Generates and returns a new random UUID string.
 * @return A string representation of a randomly generated UUID.
 */
internal fun randomUUID(): String {
    // Each call yields a new random version 4 identifier.
    return UUID.randomUUID().toString()
}

/**
 * Converts the current JSONObject to a Base64-encoded string using UTF-8 and no wrapping.
 * @return A Base64 encoded string of the JSON object.
 */
internal fun JSONObject.toBase64(): String {
    // NO_WRAP keeps the output on one line with no newline breaks, so it can go into a header or
    // query value as is.
    return Base64.encodeToString(
        toString().toByteArray(charset = Charsets.UTF_8),
        Base64.NO_WRAP,
    )
}
