package io.voodoo.adn.sdk.internal.service.manager

internal interface SdkInitializer {
    val isInitialized: Boolean
}

/** Set by AdnSdk.initialize; ads refuse to load until then. */
internal object SdkInitializationManager : SdkInitializer {
    @Volatile
    override var isInitialized: Boolean = false
}
