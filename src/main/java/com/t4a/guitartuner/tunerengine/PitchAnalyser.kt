package com.t4a.guitartuner.tunerengine

import com.t4a.guitartuner.utils.now
import timber.log.Timber
import kotlin.math.log10
import kotlin.math.pow
import kotlin.math.sqrt

class PitchAnalyser {

    /**
     * Mutable, because one instance (yinResult) is overwritten for every buffer. A held reference
     * therefore shows the latest analysis.
     */
    data class PitchResult(var method:String, var valid:Boolean, var pitch:Float, var probability:Float, var maxAmplitude:Double, var volumeRMS:Double, var volumeDB:Double, var timestamp:Long){
        override fun toString(): String{
            var str = "PitchResult - "
            str += "Timestamp: $timestamp, "
            str += "Method: $method, "
            str += "Valid: $valid, "
            str += "Pitch: $pitch, "
            str += "Probability: $probability, "
            str += "MaxAmplitude: $maxAmplitude, "
            str += "RMS: $volumeRMS, "
            str += "DB: $volumeDB"
            return str
        }
    }


    var sampleRate = 8000
    private var threshold = 0.20
    var volumeRMS = 0.0
    var overlap = 0
    private var volumedBSPL = 0.0
    val yinResult = PitchResult(method="Yin", valid=false, pitch=-1.0f, probability=-1f, maxAmplitude=-1.0, volumeRMS=-1.0, volumeDB=-1.0, timestamp=now())
    private var pitch = -1.0f
    private var probability = -1.0f
    private var maxAmplitude = 0.0f
    private var valid = false


    //Buffers declaration
    var audioBuffer = FloatArray(0)
        set(value) {
            field = value

            Timber.d("DebugTunerRaw : floatArray : " + value.joinToString(","))

            // Volume and amplitude come first. The pitch steps set valid and probability, which
            // are copied below.
            calculateRMS()
            calculatedBSPL()

            calculateMaxAmplitude()
            calculatePitch()
            yinResult.valid = valid
            yinResult.pitch = pitch
            yinResult.probability = probability
            yinResult.maxAmplitude = maxAmplitude.toDouble()
            yinResult.volumeRMS = volumeRMS
            yinResult.volumeDB = volumedBSPL
            yinResult.timestamp = now()
        }

    private var yinBuffer = FloatArray(0)
    private var audioBufferFFT = FloatArray(0)
    private var kernel = FloatArray(0)

    private var yinStyleACF = FloatArray(0)
    private var fft = FloatFFT(2)

    var audioBufferSize = 0
        set(size){
            field=size
            //Double size because of FFT
            yinBuffer = FloatArray(audioBufferSize / 2)
            audioBufferFFT = FloatArray(2 * audioBufferSize)
            kernel = FloatArray(2 * audioBufferSize)
            yinStyleACF = FloatArray(2 * audioBufferSize)
            fft = FloatFFT(audioBufferSize)
        }


    private fun calculatePitch() {
        // Step 2. Difference
        difference()
        // Step 3. cumulative mean normalized difference function
        cumulativeMeanNormalizedDifference()
        // Step 4. absolute threshold
        val tauEstimate = absoluteThreshold()
        // Step 5. Parabolic interpolation, if smaller estimates has been found
        pitch = if (tauEstimate != -1) {
            val betterTau = parabolicInterpolation(tauEstimate)
            // For example, 44100 / 400.5 ≈ 110.1 Hz. sampleRate must match the captured audio, or
            // every pitch is scaled.
            sampleRate.toFloat() / betterTau
        } else -1.0f
    }

    private fun calculateMaxAmplitude() {
        // Only positive peaks count. An all-negative buffer reports 0.
        maxAmplitude = 0f
        for (amplitudeSample in audioBuffer) {
            if (amplitudeSample > maxAmplitude) {
                maxAmplitude = amplitudeSample
            }
        }
    }

    private fun calculateRMS() {
        var sum = 0.0
        for (a in audioBuffer) sum += a * a
        // An empty buffer yields NaN.
        volumeRMS = sqrt(sum / audioBuffer.size)
    }

    private fun calculatedBSPL() {
        var sum = 0.0
        for (a in audioBuffer) sum += a * a
        val rms = sum.pow(0.5)
        // A silent buffer gives log10(0), which is -Infinity.
        volumedBSPL = 20 * log10(rms / audioBuffer.size)
    }

    /**
     * The first step calculates the difference function.
     */
    private fun difference() {
        // Sliding energy sums. Each term is derived from the previous one by removing one squared
        // sample and adding one.
        val powerTerms = FloatArray(yinBuffer.size)
        for (i in yinBuffer.indices) {
            powerTerms[0] += audioBuffer[i] * audioBuffer[i]
        }
        for (tau in 1 until yinBuffer.size) {
            powerTerms[tau] =
                powerTerms[tau - 1] - audioBuffer[tau - 1] * audioBuffer[tau - 1] + audioBuffer[tau + yinBuffer.size] * audioBuffer[tau + yinBuffer.size]
        }
        // Real samples with zero imaginary parts, for the complex FFT.
        for (i in audioBuffer.indices) {
            audioBufferFFT[2 * i] = audioBuffer[i]
            audioBufferFFT[2 * i + 1] = 0f
        }
        fft.complexForward(audioBufferFFT)
        for (i in yinBuffer.indices) {
            // The first half of the signal goes in reversed, so the frequency-domain product
            // becomes a cross-correlation. The upper half is re-zeroed on every call because the
            // previous FFT overwrote it in place.
            kernel[2 * i] = audioBuffer[yinBuffer.size - 1 - i]
            kernel[2 * i + 1] = 0f
            kernel[2 * i + audioBuffer.size] = 0f
            kernel[2 * i + audioBuffer.size + 1] = kernel[2 * i + audioBuffer.size]
        }
        fft.complexForward(kernel)
        for (i in audioBuffer.indices) {
            // Complex multiply: (a + bi)(c + di) = (ac - bd) + (ad + bc)i.
            yinStyleACF[2 * i] = audioBufferFFT[2 * i] * kernel[2 * i] - audioBufferFFT[2 * i + 1] * kernel[2 * i + 1]
            yinStyleACF[2 * i + 1] = audioBufferFFT[2 * i + 1] * kernel[2 * i] + audioBufferFFT[2 * i] * kernel[2 * i + 1]
        }
        fft.complexInverse(yinStyleACF, true)
        for (i in yinBuffer.indices) {
            // d(tau) = energy(0) + energy(tau) - 2 * correlation. The reversed kernel puts lag i
            // at index size - 1 + i.
            yinBuffer[i] = powerTerms[0] + powerTerms[i] - 2 * yinStyleACF[2 * (yinBuffer.size - 1 + i)]
        }
    }

    /**
     * Cumulative mean normalized difference function
     */
    private fun cumulativeMeanNormalizedDifference() {
        // On silence, total stays 0 and values become NaN, which never pass the threshold.
        yinBuffer[0] = 1f
        var total = 0f
        for (tau in 1 until yinBuffer.size) {
            total += yinBuffer[tau]
            yinBuffer[tau] *= tau / total
        }
    }

    /**
     * Step 4 of the algorithm : Search through the normalized cumulative mean array and
     * return the first value that is under the threshold.
     *
     * @return an index in the cumulative mean normalized difference function that is a
     * good estimation of the period of the signal. Or -1 if no such index is
     * found.
     */
    private fun absoluteThreshold(): Int {
        // Uses another loop construct than the paper to be able to implement the
        // optimization by Cheveigné&Kawahara
        var tau = 2
        // Lags 0 and 1 are never considered.
        while (tau < yinBuffer.size) {
            if (yinBuffer[tau] < threshold) {
                // After crossing the threshold, walk down to the local minimum.
                while (tau + 1 < yinBuffer.size &&
                    yinBuffer[tau + 1] < yinBuffer[tau]
                ) {
                    ++tau
                }
                // found tau, exit loop
                // return a score of minimum value found
                probability = 1 - yinBuffer[tau]
                break
            }
            ++tau
        }
        // if no pitch found, tau => -1
        if (tau == yinBuffer.size || yinBuffer[tau] >= threshold || probability > 1) {
            tau = -1
            probability = 0f
            valid = false
        }
        else {
            valid = true
        }
        return tau
    }

    /**
     * Implements step 5 of the AUBIO_YIN paper. It refines the estimated tau
     * value using parabolic interpolation. This is needed to detect higher
     * frequencies more precisely.
     *
     * @param tauEstimate the estimated tau value.
     * @return a better, more precise tau value.
     */
    private fun parabolicInterpolation(tauEstimate: Int): Float {
        val betterTau: Float
        val x0: Int = if (tauEstimate < 1) tauEstimate else tauEstimate - 1
        val x2: Int = if (tauEstimate + 1 < yinBuffer.size) tauEstimate + 1 else tauEstimate
        // At an array edge no parabola fits, so the lower of the two points is used.
        betterTau = if (x0 == tauEstimate) {
            if (yinBuffer[tauEstimate] <= yinBuffer[x2]) {
                tauEstimate.toFloat()
            } else {
                x2.toFloat()
            }
        } else if (x2 == tauEstimate) {
            if (yinBuffer[tauEstimate] <= yinBuffer[x0]) {
                tauEstimate.toFloat()
            } else {
                x0.toFloat()
            }
        } else {
            val s0 = yinBuffer[x0]
            val s1 = yinBuffer[tauEstimate]
            val s2 = yinBuffer[x2]
            // Vertex of the parabola through three points. For example, s0 = 0.3, s1 = 0.1 and s2
            // = 0.2 move tau 100 to about 100.17.
            tauEstimate + (s2 - s0) / (2 * (2 * s1 - s2 - s0))
        }
        return betterTau
    }
}
