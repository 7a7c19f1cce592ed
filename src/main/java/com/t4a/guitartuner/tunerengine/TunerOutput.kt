package com.t4a.guitartuner.tunerengine

/**
 * One result of the pitch detection, as sent to the tuner screen.
 */
data class TunerOutput(
    val status: FrequencyFilter.Status,
    val note: TunerNote,
    val frequency: Double,
    val cents: Double,
    val certainty: Double,
    val volume: Double
)
