/*
 * Generic ad lifecycle callbacks; only onAdLoaded passes back the ad, typed by T.
 */
package io.voodoo.adn.sdk.open

public interface AdnAdListener<T> {
    public fun onAdLoaded(ad: T)
    public fun onAdLoadFailed(error: AdnAdError)
    public fun onAdImpression()
    public fun onAdClicked()
    public fun onAdShowFailed(error: AdnAdError)
    public fun onAdExpired()
}
