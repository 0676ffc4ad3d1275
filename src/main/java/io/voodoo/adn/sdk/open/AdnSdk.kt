/*
 * Public entry point: initialize only raises the process-wide initialized flag and ignores its
 * context, and createFullscreenAd builds a handler for the activity and placement.
 */
package io.voodoo.adn.sdk.open

import android.app.Activity
import android.content.Context
import io.voodoo.adn.sdk.internal.service.ad.FullscreenAdHandler
import io.voodoo.adn.sdk.internal.service.manager.SdkInitializationManager

public object AdnSdk {
    public fun initialize(context: Context) {
        SdkInitializationManager.isInitialized = true
    }

    public fun createFullscreenAd(activity: Activity, placement: AdnAdPlacement): AdnFullscreenAd =
        FullscreenAdHandler(activity, placement)
}
