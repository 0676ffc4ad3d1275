/*
 * Binds the generic listener to AdnBannerAd, so onAdLoaded receives the banner itself.
 */
package io.voodoo.adn.sdk.open

public interface AdnBannerAdListener : AdnAdListener<AdnBannerAd>
