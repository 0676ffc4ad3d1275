/*
 * A process-wide initialized flag; @Volatile so a write on one thread is seen by others.
 */
package io.voodoo.adn.sdk.internal.service.manager

internal interface SdkInitializer {
    val isInitialized: Boolean
}

internal object SdkInitializationManager : SdkInitializer {
    @Volatile
    override var isInitialized: Boolean = false
}
