/*
 * Public placement kinds; every tracking event carries the chosen one as placement.
 */
package io.voodoo.adn.sdk.open

public enum class AdnAdPlacement {
    INTERSTITIAL,
    REWARDED,
}
