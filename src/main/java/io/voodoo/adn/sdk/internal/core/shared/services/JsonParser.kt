package io.voodoo.adn.sdk.internal.core.shared.services

import kotlinx.serialization.json.Json

/**
 * Built on first access and reused afterwards, so every caller shares one configured parser.
 */
private val instance: Json by lazy(::createJsonInstance)

/**
 * Retrieves the singleton instance of JSON parser instance.
 */
internal fun jsonParserInstance(): Json = instance
