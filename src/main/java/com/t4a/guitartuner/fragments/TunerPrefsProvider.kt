/*
 * Each invoke looks up Prefs in the Koin scope belonging to the stored component, forwarding the
 * optional qualifier and parameters; building the provider itself resolves nothing.
 */
package com.t4a.guitartuner.fragments

import android.content.ComponentCallbacks
import com.t4a.guitartuner.utils.Prefs
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Get [Prefs] lazily.
 */
class TunerPrefsProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> Prefs {
    override fun invoke(): Prefs {
        return callbacks.getKoinScope().get(Prefs::class, qualifier, parameters)
    }
}
