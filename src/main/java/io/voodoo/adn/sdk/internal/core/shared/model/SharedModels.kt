/*
 * Shared enums for ad type, clicked asset and render state, plus click coordinates.
 */
package io.voodoo.adn.sdk.internal.core.shared.model

internal enum class AdType { VAST }

internal enum class AssetType { VIDEO, END_CARD }

internal enum class RenderState { VIDEO, END_CARD }

internal data class ClickCoordinate(val x: Float, val y: Float)
