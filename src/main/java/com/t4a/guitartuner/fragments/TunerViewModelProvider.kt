/*
 * Function object that resolves TunerViewModel from the Koin scope of the stored component
 * whenever it is invoked, passing along the optional qualifier and parameters, so creating the
 * provider performs no lookup.
 */
package com.t4a.guitartuner.fragments

import android.content.ComponentCallbacks
import com.t4a.guitartuner.viewmodel.TunerViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Get [TunerViewModel] lazily.
 */
class TunerViewModelProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> TunerViewModel {
    override fun invoke(): TunerViewModel {
        return callbacks.getKoinScope().get(TunerViewModel::class, qualifier, parameters)
    }
}
