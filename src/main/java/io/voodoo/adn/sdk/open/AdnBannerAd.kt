/*
 * Banner ad contract that exposes its content as an Android View for embedding.
 */
package io.voodoo.adn.sdk.open

import android.view.View

public interface AdnBannerAd : AdnAd<AdnBannerAdListener> {
    public val adView: View
}
