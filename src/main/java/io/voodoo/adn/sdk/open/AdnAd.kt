/*
 * Public ad lifecycle: set a listener, load a request, destroy the ad.
 */
package io.voodoo.adn.sdk.open

public interface AdnAd<L> {
    public fun setListener(listener: L?)
    public fun load(request: AdnAdRequest)
    public fun destroy()
}
