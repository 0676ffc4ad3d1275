/*
 * Timeouts in milliseconds: 30 s for an ad load, 10 s per tracker request.
 */
package io.voodoo.adn.sdk.internal.service.constants

internal object Constants {
    // Milliseconds.
    const val LOAD_TIMEOUT = 30_000L

    const val TRACKER_REQUEST_TIMEOUT = 10_000L
}
