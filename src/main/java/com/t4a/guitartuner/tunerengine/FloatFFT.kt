package com.t4a.guitartuner.tunerengine

import org.jtransforms.fft.FloatFFT_1D

/**
 * Complex FFT of n points over JTransforms; arrays hold n interleaved re/im pairs.
 */
class FloatFFT(n: Int) {
    private val fft = FloatFFT_1D(n.toLong())

    fun complexForward(a: FloatArray) = fft.complexForward(a)

    fun complexInverse(a: FloatArray, scale: Boolean) = fft.complexInverse(a, scale)
}
