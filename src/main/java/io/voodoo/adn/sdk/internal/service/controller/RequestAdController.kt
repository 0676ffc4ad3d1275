/*
 * Turns a request's bid JSON into AdInfo and reports the result through the callback,
 * synchronously on the calling thread.
 */
package io.voodoo.adn.sdk.internal.service.controller

import io.voodoo.adn.sdk.internal.core.shared.services.jsonParserInstance
import io.voodoo.adn.sdk.internal.data.model.BidResponse
import io.voodoo.adn.sdk.internal.data.model.resolveAdType
import io.voodoo.adn.sdk.internal.data.model.resolveFeatureConfig
import io.voodoo.adn.sdk.internal.data.model.resolveLayoutConfig
import io.voodoo.adn.sdk.internal.data.model.resolveOrientation
import io.voodoo.adn.sdk.internal.domain.model.AdError
import io.voodoo.adn.sdk.internal.domain.model.AdInfo
import io.voodoo.adn.sdk.internal.service.interfaces.RequestAdCallback
import io.voodoo.adn.sdk.open.AdnAdRequest

internal class RequestAdController(private val callback: RequestAdCallback) {

    fun execute(request: AdnAdRequest) {
        // A decoding exception and a bid without usable markup both end as LOAD_AD_ERROR.
        val adInfo = runCatching { jsonParserInstance().decodeFromString<BidResponse>(request.bid).toAdInfo() }.getOrNull()
        if (adInfo != null) callback.onRequestAdSuccess(adInfo) else callback.onRequestAdFailed(AdError.LOAD_AD_ERROR)
    }
}

/**
 * Null when adm is missing or blank; otherwise the other bid parts are resolved into domain
 * models.
 */
internal fun BidResponse.toAdInfo(): AdInfo? = adm?.takeIf { it.isNotBlank() }?.let {
    AdInfo(id, it, resolveAdType(type), resolveOrientation(orientation), lc.resolveLayoutConfig(), ff.resolveFeatureConfig(lc))
}
