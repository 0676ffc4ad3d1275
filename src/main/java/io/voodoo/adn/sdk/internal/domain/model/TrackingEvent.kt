/*
 * Analytics events, each with a wire name and a field map that always starts with the placement.
 * Subclasses add their own fields, and AnalyticsTracker turns name, fields and adData into the
 * JSON it sends.
 */
package io.voodoo.adn.sdk.internal.domain.model

import io.voodoo.adn.sdk.internal.core.shared.model.AssetType
import io.voodoo.adn.sdk.internal.core.shared.model.ClickCoordinate
import io.voodoo.adn.sdk.internal.core.shared.model.RenderState
import io.voodoo.adn.sdk.open.AdnAdPlacement

internal sealed class TrackingEvent(val name: String, placement: AdnAdPlacement, vararg fields: Pair<String, Any?>) {
    /**
     * Extra pairs are spread after placement; a later duplicate key replaces an earlier one, and
     * null values stay in the map.
     */
    val fields: Map<String, Any?> = mapOf("placement" to placement, *fields)
    /**
     * Set after construction; while it is null, the sent event has no ad_id.
     */
    var adData: AdInfo? = null

    class AdLoaded(placement: AdnAdPlacement, loadingTime: Long?) :
        TrackingEvent("ad_loaded", placement, "loading_time" to loadingTime)

    class AdShown(placement: AdnAdPlacement) : TrackingEvent("ad_shown", placement)

    /**
     * x and y are null when no coordinate is given.
     */
    class AdClick(placement: AdnAdPlacement, assetType: AssetType, coordinate: ClickCoordinate?, timeAfterShow: Long?) :
        TrackingEvent(
            "ad_click", placement, "asset_type" to assetType, "x" to coordinate?.x, "y" to coordinate?.y,
            "time_after_show" to timeAfterShow,
        )

    class AdTransition(placement: AdnAdPlacement, isAutomaticTransition: Boolean, toRenderState: RenderState, timeAfterShow: Long?) :
        TrackingEvent(
            "ad_transition", placement, "automatic" to isAutomaticTransition, "to_render_state" to toRenderState,
            "time_after_show" to timeAfterShow,
        )

    class AdClose(placement: AdnAdPlacement, timeAfterShow: Long?) :
        TrackingEvent("ad_close", placement, "time_after_show" to timeAfterShow)

    class AdLoadError(placement: AdnAdPlacement, loadingTime: Long?, error: String) :
        TrackingEvent("ad_load_error", placement, "loading_time" to loadingTime, "error" to error)

    class AdShowError(placement: AdnAdPlacement, assetType: AssetType, timeAfterShow: Long?, error: String) :
        TrackingEvent(
            "ad_show_error", placement, "asset_type" to assetType, "time_after_show" to timeAfterShow,
            "error" to error,
        )
}
