/*
 * Wraps the bid string; isValid rejects empty and whitespace-only bids.
 */
package io.voodoo.adn.sdk.open

public class AdnAdRequest(public val bid: String) {
    internal val isValid: Boolean get() = bid.isNotBlank()
}
