package io.voodoo.adn.sdk.open

/**
 * Carries the bid that the app's mediation won; the SDK decodes and loads it.
 */
public class AdnAdRequest(public val bid: String) {
    internal val isValid: Boolean get() = bid.isNotBlank()
}
