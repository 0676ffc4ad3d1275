/*
 * Builds a JSON decoder that skips keys the target classes do not declare.
 */
package io.voodoo.adn.sdk.internal.core.shared.services

import kotlinx.serialization.json.Json

internal fun createJsonInstance(): Json = Json { ignoreUnknownKeys = true }
