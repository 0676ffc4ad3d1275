/*
 * Layout choices a bid gives the fullscreen ad: background, fullscreen, progress bar and five
 * buttons. Every field is nullable, and FullscreenAd fills in a null one with its own default,
 * such as a black background, MEDIUM size or a corner for each button.
 */
package io.voodoo.adn.sdk.internal.domain.model

import android.view.Gravity

internal data class AdLayoutConfig(
    val backgroundColor: Int?,
    val fullscreen: Boolean?,
    val closeButton: CloseButtonConfig,
    val skipButton: SkipButtonConfig,
    val muteButton: AdButtonConfig,
    val infoButton: AdButtonConfig,
    val learnMoreButton: LearnMoreButtonConfig,
    val progressbar: ProgressbarConfig,
)

internal data class CloseButtonConfig(
    val position: AdButtonPosition?,
    val size: AdButtonSize?,
    val color: Int?,
    val type: CloseButtonType?,
    val delay: AdButtonDelaySeconds?,
    val clickRatio: AdButtonClickRatio?,
)

internal data class SkipButtonConfig(
    val position: AdButtonPosition?,
    val size: AdButtonSize?,
    val color: Int?,
    val type: SkipButtonType?,
    val delay: AdButtonDelaySeconds?,
    val clickRatio: AdButtonClickRatio?,
    val enabled: Boolean?,
)

/**
 * The shape FullscreenAd builds every button from; the close, skip and learn-more configs are
 * copied into it.
 */
internal data class AdButtonConfig(val position: AdButtonPosition?, val size: AdButtonSize?, val color: Int?)

internal data class LearnMoreButtonConfig(
    val position: AdButtonPosition?,
    val size: AdButtonSize?,
    val color: Int?,
    val textColor: Int?,
    val enabled: Boolean?,
)

internal data class ProgressbarConfig(val color: Int?, val enabled: Boolean?)

/**
 * gravity places the corner container inside the ad's FrameLayout; START and END follow the layout
 * direction.
 */
internal enum class AdButtonPosition(val key: String, val gravity: Int) {
    TOP_LEFT("top_left", Gravity.TOP or Gravity.START),
    TOP_RIGHT("top_right", Gravity.TOP or Gravity.END),
    BOTTOM_LEFT("bottom_left", Gravity.BOTTOM or Gravity.START),
    BOTTOM_RIGHT("bottom_right", Gravity.BOTTOM or Gravity.END),
}

/**
 * Button height in dp, multiplied by screen density when the button is laid out.
 */
internal enum class AdButtonSize(val key: String, val dp: Int) {
    SMALL("small", 32),
    MEDIUM("medium", 48),
    LARGE("large", 64),
}

/**
 * Seconds before a close or skip button appears; NONE shows it at once.
 */
internal enum class AdButtonDelaySeconds(val key: String, val seconds: Long) {
    NONE("0", 0),
    THREE("3", 3),
    FIVE("5", 5),
    TEN("10", 10),
}

internal enum class AdButtonClickRatio(val key: String) {
    LOW("low"),
    MEDIUM("medium"),
    HIGH("high"),
}

/**
 * word is the button's label; the icon type shows a symbol instead of text.
 */
internal enum class SkipButtonType(val key: String, val word: String) {
    TEXT("text", "Skip"),
    ICON("icon", "»"),
}

internal enum class CloseButtonType(val key: String, val word: String) {
    TEXT("text", "Close"),
    ICON("icon", "✕"),
}
