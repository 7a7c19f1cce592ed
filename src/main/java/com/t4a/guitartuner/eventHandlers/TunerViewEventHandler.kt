package com.t4a.guitartuner.eventHandlers

import com.t4a.guitartuner.ui.TunerKeyButton

/**
 * Implemented by whatever reacts to taps on the tuner's tuning head buttons.
 */
interface TunerViewEventHandler {
    /** Called when a single tuning head button is clicked */
    fun onTuningHeadClicked(button: TunerKeyButton)
}
