/*
 * Adds shown, rewarded and closed events to the fullscreen callbacks; only onAdRewarded has a
 * default, which does nothing.
 */
package io.voodoo.adn.sdk.open

public interface AdnFullscreenAdListener : AdnAdListener<AdnFullscreenAd> {
    public fun onAdShown()
    public fun onAdRewarded() {}
    public fun onAdClosed()
}
