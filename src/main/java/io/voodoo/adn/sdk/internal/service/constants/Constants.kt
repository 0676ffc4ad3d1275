package io.voodoo.adn.sdk.internal.service.constants

internal object Constants {
    /** How long an ad may take to load its media, in milliseconds. */
    const val LOAD_TIMEOUT = 30_000L

    /** How long one analytics request may take, in milliseconds. */
    const val TRACKER_REQUEST_TIMEOUT = 10_000L
}
