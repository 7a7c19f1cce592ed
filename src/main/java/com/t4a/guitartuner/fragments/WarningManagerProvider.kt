/*
 * Private function object that returns the shared WarningManager.instance on every call, with no
 * Koin lookup.
 */
package com.t4a.guitartuner.fragments

import com.t4a.guitartuner.utils.WarningManager

/**
 * Get [WarningManager] lazily.
 */
private class WarningManagerProvider : () -> WarningManager {
    override fun invoke(): WarningManager {
        return WarningManager.instance
    }
}
