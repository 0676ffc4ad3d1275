/*
 * Internal request and load failures, each with a readable description; toAdnAdError maps each one
 * to its own public AdnAdError value, with UNKNOWN_AD_ERROR becoming INTERNAL_ERROR.
 */
package io.voodoo.adn.sdk.internal.domain.model

import io.voodoo.adn.sdk.open.AdnAdError

internal enum class AdError(val desc: String) {
    SDK_NOT_INIT("SDK is not initialized"),
    BAD_AD_REQUEST("Bad ad request"),
    LOAD_TIMEOUT("Ad load timed out"),
    LOAD_AD_ERROR("Ad failed to load"),
    UNKNOWN_AD_ERROR("Unknown ad error"),
}

internal fun AdError.toAdnAdError(): AdnAdError = when (this) {
    AdError.SDK_NOT_INIT -> AdnAdError.SDK_NOT_INITIALIZED
    AdError.BAD_AD_REQUEST -> AdnAdError.BAD_REQUEST
    AdError.LOAD_TIMEOUT -> AdnAdError.LOAD_TIMEOUT
    AdError.LOAD_AD_ERROR -> AdnAdError.LOAD_ERROR
    AdError.UNKNOWN_AD_ERROR -> AdnAdError.INTERNAL_ERROR
}
