package io.voodoo.adn.sdk.open

/**
 * Common contract of every ad; L is the listener type that receives the ad's callbacks.
 */
public interface AdnAd<L> {
    public fun setListener(listener: L?)
    public fun load(request: AdnAdRequest)
    public fun destroy()
}
