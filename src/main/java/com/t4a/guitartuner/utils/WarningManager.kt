/*
 * Shows a single indefinite snackbar warning through a lazily created shared instance. Each
 * showWarning call first dismisses and releases the previous bar, then builds a new one from the
 * supplied configuration. hideWarnings clears the current bar on request.
 */
package com.t4a.guitartuner.utils

import com.google.android.material.snackbar.Snackbar
import de.mateware.snacky.Snacky

class WarningManager private constructor() {
    private var snack: Snackbar? = null

    companion object {
        private var cached: WarningManager? = null
        val instance: WarningManager
        get() {
            if (cached == null) {
                cached = WarningManager()
            }

            return cached!!
        }
    }

    fun hideWarnings() {
        if (snack?.isShown == true) {
            snack?.dismiss()
        }
        // Dropped so the shared instance does not keep the activity's views.
        snack = null
    }

    fun showWarning(configuration: WarningManagerConfiguration) {
        // Called first so warnings never stack and the old bar is released before it is replaced.
        hideWarnings()
        // The indefinite duration keeps the bar on screen until it is dismissed, and it shows up
        // to five lines of text.
        snack = Snacky.builder()
            .setActivity(configuration.activity)
            .setText(configuration.warningText)
            .setActionText("Ok")
            .setTextColor(configuration.textColor)
            .setBackgroundColor(configuration.backgroundColor)
            .setActionTextColor(configuration.actionTextColor)
            .setMaxLines(5)
            .setDuration(Snackbar.LENGTH_INDEFINITE)
            .build()

        snack?.show()
    }
}
