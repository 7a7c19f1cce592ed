/*
 * Asks the platform for the smallest recording buffer that mono 16-bit PCM needs at the given
 * sample rate, and marks the configuration invalid when the platform rejects those parameters.
 */
package com.t4a.guitartuner.utils

import android.media.AudioFormat
import android.media.AudioRecord
import kotlin.math.ceil
import kotlin.math.ln

class MicConfiguration(sampleRate: Int) {
    var minAudioBufferSize = -1
    private var targetBufferSize = -1.0
    var validConfiguration = true

    init {
        val channelConfig = AudioFormat.CHANNEL_IN_MONO
        val audioFormat = AudioFormat.ENCODING_PCM_16BIT
        minAudioBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat)
        if (minAudioBufferSize == AudioRecord.ERROR_BAD_VALUE) {
            validConfiguration = false
        } else {
            // Rounds up to a power-of-two exponent: a minimum of 3584 bytes gives log2 ≈ 11.81, so
            // 12.
            targetBufferSize = ceil( ln(minAudioBufferSize.toDouble()) / ln(2.0))
        }
    }
}
