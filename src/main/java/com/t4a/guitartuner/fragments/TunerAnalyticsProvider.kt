/*
 * Function object that resolves AnalyticsManager from the Koin scope of the given component every
 * time it is invoked, using the optional qualifier and parameters kept from construction, so the
 * lookup is deferred until the first call.
 */
package com.t4a.guitartuner.fragments

import android.content.ComponentCallbacks
import com.t4a.guitartuner.utils.AnalyticsManager
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Get [AnalyticsManager] lazily.
 */
class TunerAnalyticsProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> AnalyticsManager {
    override fun invoke(): AnalyticsManager {
        return callbacks.getKoinScope().get(AnalyticsManager::class, qualifier, parameters)
    }
}
