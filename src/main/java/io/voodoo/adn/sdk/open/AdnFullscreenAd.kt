package io.voodoo.adn.sdk.open

/**
 * Fullscreen ads are shown explicitly; check canShow before calling show.
 */
public interface AdnFullscreenAd : AdnAd<AdnFullscreenAdListener> {

    /**
     * When an ad has been loaded and is ready to be displayed on fullscreen, this method will return 'true'.
     * You can then call [show] to start displaying content.
     */
    public fun canShow(): Boolean

    /**
     * Displays an ad.
     */
    public fun show()
}
