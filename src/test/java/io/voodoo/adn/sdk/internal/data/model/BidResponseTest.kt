/*
 * Checks that the string keys of an Lc and an FF resolve into typed layout and feature configs.
 * The first test gives every Lc slot a distinct value, so a key read into the wrong field changes
 * the result, and shows that a value carried by the Lc replaces the matching FF value. The second
 * test feeds malformed or unrecognised strings and expects each affected field to come out null
 * rather than a default.
 */
package io.voodoo.adn.sdk.internal.data.model

import android.graphics.Color
import io.voodoo.adn.sdk.internal.domain.model.*
import io.voodoo.adn.sdk.internal.domain.model.AdButtonPosition.*
import io.voodoo.adn.sdk.internal.domain.model.AdButtonSize.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BidResponseTest {
    @Test
    fun eachKeyResolvesToItsOwnField() {
        // Colours differ only in their last digit, so the slot each colour field reads from can be
        // told apart; "0" and "1" give false and true.
        val lc = Lc(
            "#000001", "0", "follow", "top_left", "large", "#000002", "icon", "5", "high",
            "bottom_right", "small", "#000003", "text", "3", "low", "1",
            "bottom_left", "medium", "#000004", "top_right", "large", "#000005",
            "top_left", "small", "#000006", "#000007", "0", "#000008", "1",
        )
        val expected = AdLayoutConfig(
            Color.parseColor("#000001"), false,
            CloseButtonConfig(TOP_LEFT, LARGE, Color.parseColor("#000002"), CloseButtonType.ICON, AdButtonDelaySeconds.FIVE, AdButtonClickRatio.HIGH),
            SkipButtonConfig(BOTTOM_RIGHT, SMALL, Color.parseColor("#000003"), SkipButtonType.TEXT, AdButtonDelaySeconds.THREE, AdButtonClickRatio.LOW, true),
            AdButtonConfig(BOTTOM_LEFT, MEDIUM, Color.parseColor("#000004")),
            AdButtonConfig(TOP_RIGHT, LARGE, Color.parseColor("#000005")),
            LearnMoreButtonConfig(TOP_LEFT, SMALL, Color.parseColor("#000006"), Color.parseColor("#000007"), false),
            ProgressbarConfig(Color.parseColor("#000008"), true),
        )
        assertEquals(expected, lc.resolveLayoutConfig())
        val features = AdFeatureConfig(AssetLoadingStrategy.STREAM, WebRedirectionStrategy.DIRECT, TimeBetweenRedirection.THREE_SECONDS)
        assertEquals(features, FF("stream", "direct", "3").resolveFeatureConfig(null))
        // With the Lc passed in, its "follow" overrides the FF's "direct", while the other two
        // feature fields keep the FF values.
        assertEquals(features.copy(webRedirectionStrategy = WebRedirectionStrategy.FOLLOW), FF("stream", "direct", "3").resolveFeatureConfig(lc))
    }

    @Test
    fun unknownKeysBadColoursAndOtherFlagsAreUnset() {
        // Each input is slightly off: a colour name, "true" instead of "1", an unknown position, a
        // five-digit hex colour and a leading space.
        val config = Lc(scbc = "red-ish", fs = "true", cbp = "middle", cbc = "#12345", pbe = " 1").resolveLayoutConfig()
        assertEquals(null to null, config.backgroundColor to config.fullscreen)
        assertEquals(null to null, config.closeButton.position to config.closeButton.color)
        assertEquals(null, config.progressbar.enabled)
        // An Lc built with defaults replaces nothing here, so these nulls come only from the FF's
        // unrecognised strings.
        assertEquals(AdFeatureConfig(null, null, null), FF("cache", "open", "7").resolveFeatureConfig(Lc()))
    }
}
