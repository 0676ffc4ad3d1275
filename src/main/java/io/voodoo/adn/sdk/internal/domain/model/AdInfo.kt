package io.voodoo.adn.sdk.internal.domain.model

import android.content.pm.ActivityInfo
import io.voodoo.adn.sdk.internal.core.shared.model.AdType

/**
 * What one decoded bid gives; id is the bid's id, sent with every tracked event.
 */
internal data class AdInfo(
    val id: String?,
    val adMarkup: String,
    val adType: AdType,
    val orientation: AdOrientation?,
    val layoutConfig: AdLayoutConfig,
    val featureConfig: AdFeatureConfig,
)

/**
 * requested is the ActivityInfo constant set on the activity while the ad shows. A null
 * orientation leaves the activity unchanged.
 */
internal enum class AdOrientation(val key: String, val requested: Int) {
    PORTRAIT("portrait", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT),
    LANDSCAPE("landscape", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE),
}
