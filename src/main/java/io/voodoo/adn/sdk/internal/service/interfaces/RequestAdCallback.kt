/*
 * Result of parsing a bid: the decoded ad info, or the error to report.
 */
package io.voodoo.adn.sdk.internal.service.interfaces

import io.voodoo.adn.sdk.internal.domain.model.AdError
import io.voodoo.adn.sdk.internal.domain.model.AdInfo

internal interface RequestAdCallback {
    fun onRequestAdSuccess(data: AdInfo)
    fun onRequestAdFailed(error: AdError)
}
