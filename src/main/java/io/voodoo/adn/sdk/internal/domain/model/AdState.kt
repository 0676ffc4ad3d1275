/*
 * Lifecycle steps of a fullscreen ad: none, loading, loaded and showing.
 */
package io.voodoo.adn.sdk.internal.domain.model

internal enum class AdState { NONE, LOADING, LOADED, SHOWING }
