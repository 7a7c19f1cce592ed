package com.t4a.guitartuner.tunerengine

import com.t4a.guitartuner.utils.HIGHEST_FREQUENCY
import com.t4a.guitartuner.utils.LOWEST_FREQUENCY
import com.t4a.guitartuner.utils.now
import timber.log.Timber
import kotlin.math.log
import kotlin.math.pow
import kotlin.math.round
import kotlin.math.roundToLong

/**
 * FrequencyFilter
 * Helps to stabilise displayed frequency by using the responses within a certain time window.
 * Responses with a low probability or outside the range can be filtered out.
 * Uses a weighted mean based on the probabilities, and stores the individual responses
 * in a map.
 * If a new response has a value which is not approx a multiple of the mean value of the others,
 * it is ignored.
 */
class FrequencyFilter() {
    data class FilteredResult(
        val status: Status,
        val frequency: Double,
        val probability: Double,
        val volumeRMS: Double,
        val raw: PitchAnalyser.PitchResult
    ) {
        override fun toString(): String {
            return when (status) {
                Status.FAKE -> "FilteredResult: FAKE, frequency: $frequency, probability: " +
                        "$probability, volumeRMS: $volumeRMS"
                Status.VALID -> "FilteredResult: VALID, frequency: $frequency, probability: " +
                        "$probability, volumeRMS: $volumeRMS"
                Status.SILENCE -> "FilteredResult: SILENCE, frequency: $frequency, probability: " +
                        "$probability, volumeRMS: $volumeRMS"
                Status.OUTSIDE_RANGE -> "FilteredResult: OUTSIDE_RANGE, frequency: $frequency, " +
                        "probability: $probability, volumeRMS: $volumeRMS"
                Status.LOW_PROBABILITY -> "FilteredResult: LOW_PROBABILITY, frequency: $frequency," +
                        " probability: $probability, volumeRMS: $volumeRMS"
            }

        }
    }

    enum class Status {
        VALID, LOW_PROBABILITY, OUTSIDE_RANGE, FAKE, SILENCE
    }

    // Listener to be used to transfer the filtered data.
    var onNewFrequencyListener: (FilteredResult) -> Unit = {}

    // Sensitivity of the analysis ranging from 0-1.
    // Higher sensitivity allows "faster" frequency changes, i.e. a lower time window.
    var sensitivity: Float = 0.5f
        set(value) {
            // Values are only re-derived on a change, so the initial field values below match
            // sensitivity 0.5: threshold 0.8, window 500 ms, validRange 0.05.
            if (field != value) {
                field = value

                // Maps the sensitivity to the probability threshold, from 0.9 at the lowest
                // sensitivity down to 0.7 at the highest.
                probabilityThreshold = (0.9f - (field / 5))

                // Maps the sensitivity to the frequency buffer window, from 1000 ms at the lowest
                // sensitivity down to 0 at the highest.
                frequencyBufferWindow = (1000 - (field * 1000)).roundToLong()

                // Maps the sensitivity to the valid range, from 0.1 at the lowest sensitivity
                // down to 0 at the highest.
                validRange = (0.1f - (field / 10))
            }
        }

    var onNewRawFrequencyListener: (PitchAnalyser.PitchResult) -> Unit = {}

    // Valid range for the frequency filter, lowest and highest in Hz.
    private var lowestValidFrequency = LOWEST_FREQUENCY
    private var highestValidFrequency = HIGHEST_FREQUENCY

    // Threshold for the probability of the response - Set by the sensitivity.
    private var probabilityThreshold = 0.8f

    // The time window of relevant responses in the frequencyBuffer in milliseconds.
    private var frequencyBufferWindow: Long = 500

    // The allowed deviation of a new response from a power-of-two multiple of the mean value.
    private var validRange = 0.05f

    private var currentTime = 0L
    private var frequenciesSum = 0.0
    private var weightSum = 0.0
    private var probabilitySum = 0.0
    private var volumeSum = 0.0
    private var lastKnownFrequency = 0.0

    private var frequenciesBuffer = mutableMapOf<Long, PitchAnalyser.PitchResult>()

    // Add a new pitch result to the frequencies buffer.
    fun addNewPitch(p: PitchAnalyser.PitchResult) {
        // ps is the same object as p, so the octave folding below also changes the pitch seen in
        // the result's raw field.
        val ps = p
        Timber.d("DebugTuner : addNewPitch($p)")

        // As the raw pitch is passed, notify the raw listeners so we can use the data elsewhere.
        notifyRawListeners(p)

        // Dump any data from the buffer which is older than the frequency buffer window.
        frequenciesBuffer = frequenciesBuffer.filter {
            // Keys are response timestamps (wall clock, like now()). An entry exactly at the window
            // edge is dropped.
            it.key > now() - frequencyBufferWindow
        }.toMutableMap()

        // Initialise the result to default values.
        var status = Status.VALID
        // Rejected responses report their own raw values unchanged.
        var mean = ps.pitch.toDouble()
        var probability = ps.probability.toDouble()
        var volumeRMS = ps.volumeRMS

        // If the raw result does not fit our criteria, mark it as invalid and notify listeners.
        when {
            // The first matching check wins, so silence outranks low probability, which outranks
            // the range check.
            !ps.valid -> {
                status = Status.SILENCE
            }
            ps.probability < probabilityThreshold -> {
                status = Status.LOW_PROBABILITY
            }
            ps.pitch < lowestValidFrequency || ps.pitch > highestValidFrequency -> {
                status = Status.OUTSIDE_RANGE
            }
        }

        // If the status is still valid, add the response to the frequency buffer.
        if (status == Status.VALID) {
            currentTime = now()
            // Calculate the weighted mean of the frequencies in the buffer.
            // Reset values of measures
            frequenciesSum = 0.0
            probabilitySum = 0.0
            volumeSum = 0.0
            weightSum = 0.0

            // A copy is iterated, so entries can be removed from the buffer on the way.
            frequenciesBuffer.toMap().forEach { (time, pr) ->
                if (time < currentTime - frequencyBufferWindow) {
                    frequenciesBuffer.remove(time)
                } else {
                    // Use the normalised probability to calculate the weighted mean.
                    // The normalised probability is the probability minus the threshold.
                    var normalisedProbability = pr.probability - probabilityThreshold
                    // Coerce to a non-negative value.
                    if (normalisedProbability < 0) {
                        normalisedProbability = 0.0f
                    }
                    // Add the normalised probability to the weight sum.
                    frequenciesSum += pr.pitch * normalisedProbability
                    // Example with threshold 0.8: pitches 110 and 112 at probabilities 0.9 and
                    // 0.85 weigh 0.1 and 0.05, giving a mean of 16.6 / 0.15 ≈ 110.67 Hz.
                    weightSum += normalisedProbability
                    probabilitySum += pr.probability
                    volumeSum += pr.volumeRMS
                }
            }
            // If the frequency buffer is not empty, calculate the mean frequency, otherwise set
            // the mean frequency to the default value.
            if (frequenciesBuffer.isNotEmpty()) {
                // The mean covers only responses buffered earlier. The current one is added
                // afterwards and affects later results only.
                mean = frequenciesSum / weightSum
                // Probability and volume are plain averages over the buffer, not weighted.
                probability = probabilitySum / frequenciesBuffer.size
                volumeRMS = volumeSum / frequenciesBuffer.size
                // Set the lastKnownFrequency to the mean frequency.
                lastKnownFrequency = mean
                // set the status to valid.
                status = Status.VALID
            } else {
                // With nothing buffered, a valid response is reported as SILENCE with -1 values,
                // even though it seeds the buffer below.
                mean = -1.0
                probability = -1.0
                volumeRMS = -1.0
                status = Status.SILENCE
            }

            // If the frequency buffer is empty then add the raw data directly.
            if (frequenciesBuffer.isEmpty()) {
                // The first response is stored without the octave check and becomes the reference
                // for later ones.
                frequenciesBuffer[ps.timestamp] = ps.copy()
            } else {
                // Check if the raw pitch is approx a power-of-two multiple of the mean frequency.
                // If it is, fold it onto the mean's octave and add it to the frequency buffer.
                val ratio = ps.pitch / mean
                // Example: mean 110 and pitch 221 give ratio 2.009, nearest power 2 and deviation
                // 0.009. The response is accepted and stored as 110.5 Hz. Pitch 330 gives ratio 3,
                // nearest power 4 and deviation -1, so it is dropped.
                val nearestPowerOfTwo = 2.0.pow(round(log(ratio, 2.0)))
                val deviation = ratio - nearestPowerOfTwo
                // The tolerance applies to the ratio itself, so relative to the octave it narrows:
                // 0.05 is 5% at ratio 1 but 1.25% at ratio 4.
                if (deviation <= validRange && -validRange <= deviation) {
                    ps.pitch = (ps.pitch / nearestPowerOfTwo).toFloat()

                    // A response with the same timestamp as a buffered one replaces it. A dropped
                    // response still yields a VALID result carrying the current mean.
                    frequenciesBuffer[ps.timestamp] = ps.copy()
                }
            }
        }

        // Pass the result to the listener.
        notifyListeners(FilteredResult(status, mean, probability, volumeRMS, p))
    }

    private fun notifyListeners(data : FilteredResult){
        onNewFrequencyListener.invoke(data)
    }

    private fun notifyRawListeners(data: PitchAnalyser.PitchResult){
        onNewRawFrequencyListener.invoke(data)
    }

}
