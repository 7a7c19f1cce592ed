/*
 * Checks which sample rates the device's AudioRecord accepts for mono 16-bit PCM and picks one of
 * them. Each MicConfiguration works out its minimum buffer, a frame rate and a power-of-two
 * exponent when it is built. detectMicConfiguration builds one per candidate rate, keeps the valid
 * ones and logs them. It returns the first whose minimum buffer fits its table limit, else the
 * lowest valid rate, or null if none is valid.
 */
package com.t4a.guitartuner.tunerengine

import android.media.AudioFormat
import android.media.AudioRecord
import com.t4a.guitartuner.utils.AnalyticsManager
import timber.log.Timber

class MicConfiguration(val sampleRate: Int) {

    var minAudioBufferSize: Int = -1
    var targetBufferSize: Double = -1.0
    var fps: Int = -1

    var validConfiguration: Boolean = false

    init {
        minAudioBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        // A negative size is an error code (ERROR_BAD_VALUE or ERROR) and marks the rate as unsupported.
        validConfiguration = minAudioBufferSize > 0
        if (validConfiguration) {
            // Integer division throughout: at 44100 Hz with a 3584 buffer, 44100/3584 = 12, 2*12 =
            // 24, 1000/24 = 41, 1000/41 = 24.
            fps = (1000) / ((1000) / (2 * (sampleRate / minAudioBufferSize) ))
            // Holds an exponent, not a size: ceil(log2(3584)) = ceil(11.81) = 12.
            targetBufferSize = Math.ceil(Math.log(minAudioBufferSize.toDouble()) / Math.log(2.0))
        }
    }

    override fun toString(): String {
        return if (validConfiguration)
            "Mic Configuration valid | SampleRate: $sampleRate, minAudioBufferSize: $minAudioBufferSize, frameRate : $fps"
        else "Mic Configuration invalid for sample rate of $sampleRate"
    }

    companion object {
        /**
         * Ordered from highest to lowest, so earlier entries win in detectMicConfiguration.
         */
        private val SAMPLE_RATES = arrayOf(48000, 44100, 32000, 22050, 16000, 11025)
        /**
         * Caps on the minimum buffer per rate; 32000 has no entry, so it is picked only as the
         * last resort.
         */
        private val OPTIMAL_BUFFER_SIZE =
            hashMapOf(
                8000 to 640,
                11025 to 1024,
                16000 to 1280,
                22050 to 1792,
                44100 to 3584,
                48000 to 4096
            )

        /**
         * Detects the best microphone configurations the device can handle
         */
        fun detectMicConfiguration(analytics: AnalyticsManager): MicConfiguration? {
            val possibleConfigurations = arrayListOf<MicConfiguration>()
            for (sampleRate in SAMPLE_RATES) {
                val micConfiguration = MicConfiguration(sampleRate)
                if (micConfiguration.validConfiguration) {
                    Timber.d(
                        "DebugMicConfiguration ${micConfiguration.sampleRate} is a valid sample rate"
                    )
                    possibleConfigurations.add(micConfiguration)
                }
            }
            analytics.logMicConfigurationsAvailable(possibleConfigurations)


            if (possibleConfigurations.size > 0) {
                for (configuration in possibleConfigurations) {
                    val optimalBufferSize = OPTIMAL_BUFFER_SIZE[configuration.sampleRate]
                    if (optimalBufferSize != null) {
                        // A rate wins only if its device minimum buffer is no larger than the cap.
                        if (configuration.minAudioBufferSize <= optimalBufferSize ) {
                            analytics.logValidMicConfiguration(configuration)
                            return configuration
                        }
                    }
                }
                // The last valid entry is the lowest accepted rate.
                val lastResortBuffer = possibleConfigurations.last()
                analytics.logValidMicConfiguration(lastResortBuffer)
                return lastResortBuffer
            }
            return null
        }
    }
}
