/*
 * Turns the string fields of a deserialized bid into typed layout and feature configs.
 * BidResponse, Lc and FF only hold strings, and every one may be absent. resolveLayoutConfig and
 * resolveFeatureConfig pass each string to a small resolver. That resolver matches an enum key,
 * parses a color or reads a "0"/"1" flag. The resolvers these two functions call give null for
 * null or unmatched input rather than failing, so a partial or malformed bid still builds configs
 * with nulls in the unresolved slots.
 */
package io.voodoo.adn.sdk.internal.data.model

import android.graphics.Color
import io.voodoo.adn.sdk.internal.core.shared.model.AdType
import io.voodoo.adn.sdk.internal.domain.model.AdButtonClickRatio
import io.voodoo.adn.sdk.internal.domain.model.AdButtonConfig
import io.voodoo.adn.sdk.internal.domain.model.AdButtonDelaySeconds
import io.voodoo.adn.sdk.internal.domain.model.AdButtonPosition
import io.voodoo.adn.sdk.internal.domain.model.AdButtonSize
import io.voodoo.adn.sdk.internal.domain.model.AdFeatureConfig
import io.voodoo.adn.sdk.internal.domain.model.AdLayoutConfig
import io.voodoo.adn.sdk.internal.domain.model.AdOrientation
import io.voodoo.adn.sdk.internal.domain.model.AssetLoadingStrategy
import io.voodoo.adn.sdk.internal.domain.model.CloseButtonConfig
import io.voodoo.adn.sdk.internal.domain.model.CloseButtonType
import io.voodoo.adn.sdk.internal.domain.model.LearnMoreButtonConfig
import io.voodoo.adn.sdk.internal.domain.model.ProgressbarConfig
import io.voodoo.adn.sdk.internal.domain.model.SkipButtonConfig
import io.voodoo.adn.sdk.internal.domain.model.SkipButtonType
import io.voodoo.adn.sdk.internal.domain.model.TimeBetweenRedirection
import io.voodoo.adn.sdk.internal.domain.model.WebRedirectionStrategy
import kotlinx.serialization.Serializable

/**
 * The bid as the app's mediation hands it over: adm is the VAST markup, lc the layout config and
 * ff the feature flags, both keyed by the short names below.
 */
@Serializable
internal data class BidResponse(
    val id: String? = null,
    val adm: String? = null,
    val type: String? = null,
    val orientation: String? = null,
    val lc: Lc? = null,
    val ff: FF? = null,
)

/**
 * Every field is nullable and defaults to null, so a key missing from the payload deserializes
 * without error. Fields sharing a prefix feed the same button or bar config in
 * resolveLayoutConfig, for example cbp, cbs, cbc, cbt, cbde and cbcr all go to CloseButtonConfig.
 */
@Serializable
internal data class Lc(
    val scbc: String? = null, val fs: String? = null, val prs: String? = null,
    val cbp: String? = null, val cbs: String? = null, val cbc: String? = null,
    val cbt: String? = null, val cbde: String? = null, val cbcr: String? = null,
    val sbp: String? = null, val sbs: String? = null, val sbc: String? = null, val sbt: String? = null,
    val sbde: String? = null, val sbcr: String? = null, val sbe: String? = null,
    val mbp: String? = null, val mbs: String? = null, val mbc: String? = null,
    val ibp: String? = null, val ibs: String? = null, val ibc: String? = null,
    val lmbp: String? = null, val lmbs: String? = null, val lmbc: String? = null,
    val lmbtc: String? = null, val lmbe: String? = null,
    val pbc: String? = null, val pbe: String? = null,
)

/**
 * Same all-optional shape as Lc. prs here is only a fallback for Lc.prs, as resolveFeatureConfig
 * shows.
 */
@Serializable
internal data class FF(val als: String? = null, val prs: String? = null, val mtbr: String? = null)

/**
 * Called on a nullable receiver, so a bid without lc still gets an AdLayoutConfig whose every
 * value is null. Arguments are positional, so their order must match the constructor parameters.
 * The two AdButtonConfig blocks are told apart only by position, mb* first and ib* second.
 */
internal fun Lc?.resolveLayoutConfig(): AdLayoutConfig = AdLayoutConfig(
    resolveColor(this?.scbc),
    resolveEnabled(this?.fs),
    CloseButtonConfig(
        resolvePosition(this?.cbp),
        resolveSize(this?.cbs),
        resolveColor(this?.cbc),
        resolveCloseType(this?.cbt),
        resolveDelay(this?.cbde),
        resolveRatio(this?.cbcr),
    ),
    SkipButtonConfig(
        resolvePosition(this?.sbp),
        resolveSize(this?.sbs),
        resolveColor(this?.sbc),
        resolveSkipType(this?.sbt),
        resolveDelay(this?.sbde),
        resolveRatio(this?.sbcr),
        resolveEnabled(this?.sbe),
    ),
    AdButtonConfig(
        resolvePosition(this?.mbp),
        resolveSize(this?.mbs),
        resolveColor(this?.mbc),
    ),
    AdButtonConfig(
        resolvePosition(this?.ibp),
        resolveSize(this?.ibs),
        resolveColor(this?.ibc),
    ),
    LearnMoreButtonConfig(
        resolvePosition(this?.lmbp),
        resolveSize(this?.lmbs),
        resolveColor(this?.lmbc),
        resolveColor(this?.lmbtc),
        resolveEnabled(this?.lmbe),
    ),
    ProgressbarConfig(
        resolveColor(this?.pbc),
        resolveEnabled(this?.pbe),
    ),
)

/**
 * The elvis picks the raw string before it is resolved. With lc.prs null and ff.prs set, ff.prs is
 * used. With lc.prs set to an unknown key, the strategy becomes null even if ff.prs is valid.
 */
internal fun FF?.resolveFeatureConfig(layoutConfig: Lc?): AdFeatureConfig =
    AdFeatureConfig(
        assetLoadingStrategy = resolveAssetLoadingStrategy(this?.als),
        webRedirectionStrategy = resolveWebRedirectionStrategy(layoutConfig?.prs ?: this?.prs),
        timeBetweenRedirection = resolveTimeBetweenRedirection(this?.mtbr),
    )

/**
 * A key that matches no entry's key gives null, the same as a null key. This pattern repeats in
 * the enum resolvers below.
 */
private fun resolvePosition(key: String?): AdButtonPosition? = runCatching {
    key?.let { givenKey -> AdButtonPosition.entries.find { it.key == givenKey } }
}.getOrNull()

/**
 * Maps the cbde and sbde strings through the same key match.
 */
private fun resolveDelay(key: String?): AdButtonDelaySeconds? = runCatching {
    key?.let { givenKey -> AdButtonDelaySeconds.entries.find { it.key == givenKey } }
}.getOrNull()

/**
 * Maps the cbcr and sbcr strings through the same key match.
 */
private fun resolveRatio(key: String?): AdButtonClickRatio? = runCatching {
    key?.let { givenKey -> AdButtonClickRatio.entries.find { it.key == givenKey } }
}.getOrNull()

/**
 * Only the sbt string goes through this resolver.
 */
private fun resolveSkipType(key: String?): SkipButtonType? = runCatching {
    key?.let { givenKey -> SkipButtonType.entries.find { it.key == givenKey } }
}.getOrNull()

/**
 * Only the cbt string goes through this resolver.
 */
private fun resolveCloseType(key: String?): CloseButtonType? = runCatching {
    key?.let { givenKey -> CloseButtonType.entries.find { it.key == givenKey } }
}.getOrNull()

/**
 * Shared by every button size field.
 */
private fun resolveSize(key: String?): AdButtonSize? = runCatching {
    key?.let { givenKey -> AdButtonSize.entries.find { it.key == givenKey } }
}.getOrNull()

/**
 * Color.parseColor throws IllegalArgumentException on an unknown color string, and runCatching
 * turns that into null. For example, "#80FF0000" gives a half-transparent red ARGB int, while
 * "#GG0000" gives null.
 */
private fun resolveColor(hexColor: String?): Int? = runCatching {
    hexColor?.let { Color.parseColor(hexColor) }
}.getOrNull()

/**
 * Internal rather than private, so callers outside the two config functions use it, with the same
 * null-on-no-match rule.
 */
internal fun resolveOrientation(key: String?): AdOrientation? = runCatching {
    key?.let { givenKey -> AdOrientation.entries.find { it.key == givenKey } }
}.getOrNull()

/**
 * Only the exact strings "0" and "1" count. Inputs such as "true", " 1" or "2" give null, not
 * false.
 */
private fun resolveEnabled(intValue: String?): Boolean? = when (intValue) {
    "0" -> false
    "1" -> true
    else -> null
}

/**
 * Returns AdType.VAST for every input, null included.
 */
internal fun resolveAdType(type: String?) = AdType.VAST

/**
 * Reads only ff.als.
 */
private fun resolveAssetLoadingStrategy(key: String?): AssetLoadingStrategy? = runCatching {
    key?.let { givenKey -> AssetLoadingStrategy.entries.find { it.key == givenKey } }
}.getOrNull()

/**
 * Fed by whichever prs string resolveFeatureConfig picked.
 */
private fun resolveWebRedirectionStrategy(key: String?): WebRedirectionStrategy? = runCatching {
    key?.let { givenKey -> WebRedirectionStrategy.entries.find { it.key == givenKey } }
}.getOrNull()

/**
 * Reads only ff.mtbr.
 */
private fun resolveTimeBetweenRedirection(key: String?): TimeBetweenRedirection? = runCatching {
    key?.let { givenKey -> TimeBetweenRedirection.entries.find { it.key == givenKey } }
}.getOrNull()
