/*
 * Public failure kinds; each internal AdError maps onto exactly one of them.
 */
package io.voodoo.adn.sdk.open

public enum class AdnAdError {
    SDK_NOT_INITIALIZED,
    BAD_REQUEST,
    LOAD_TIMEOUT,
    LOAD_ERROR,
    INTERNAL_ERROR,
}
