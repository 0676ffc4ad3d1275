/*
 * Holds one lazily built, process-wide HTTP client and the analytics that share it; HttpTimeout is
 * installed so requests can set their own timeouts and throw timeout exceptions.
 */
package io.voodoo.adn.sdk.internal.service.injector

import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.HttpTimeout
import io.voodoo.adn.sdk.internal.service.analytics.AnalyticsTracker
import io.voodoo.adn.sdk.internal.service.analytics.SdkAnalytics
import io.voodoo.adn.sdk.internal.service.analytics.SdkAnalyticsImpl

internal class SdkInjector {
    val httpClient: HttpClient = HttpClient(CIO) { install(HttpTimeout) }
    val sdkAnalytics: SdkAnalytics = SdkAnalyticsImpl(AnalyticsTracker(httpClient))
}

private val instance: SdkInjector by lazy(::SdkInjector)

internal fun sdkInjectorInstance(): SdkInjector = instance
