package io.voodoo.adn.sdk.internal.domain.model

/**
 * Each field may be null. FullscreenAd reads null as no STREAM, a direct open and no wait.
 */
internal data class AdFeatureConfig(
    val assetLoadingStrategy: AssetLoadingStrategy?,
    val webRedirectionStrategy: WebRedirectionStrategy?,
    val timeBetweenRedirection: TimeBetweenRedirection?,
)

/** PRELOAD downloads the media before the ad is loaded; STREAM plays it from its URL. */
internal enum class AssetLoadingStrategy(val key: String) {
    PRELOAD("preload"),
    STREAM("stream"),
}

/** DIRECT opens the click-through as it is; FOLLOW opens where its redirects end. */
internal enum class WebRedirectionStrategy(val key: String) {
    DIRECT("direct"),
    FOLLOW("follow"),
}

/** The least time between two opened click-throughs. */
internal enum class TimeBetweenRedirection(val key: String, val millis: Long) {
    /**
     * key is the number of seconds as text. millis is what redirect compares: THREE_SECONDS waits
     * 3000 ms.
     */
    NONE("0", 0),
    ONE_SECOND("1", 1_000),
    THREE_SECONDS("3", 3_000),
    FIVE_SECONDS("5", 5_000),
}
