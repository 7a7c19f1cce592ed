/*
 * Checks the parts under pitch detection one at a time. The first test chooses a sample rate from
 * shadowed minimum buffer sizes. The next feeds YIN a synthesized tone, then come the frequency
 * filter's statuses and note switching, note frequency, cents and spelling, and PCM conversion
 * with interval folding. The last two check the Tuner's reader thread lifecycle. Three helpers
 * play the device: MinBufferSizes answers the native buffer query from a static map, GatedMic
 * blocks reads until released or given an error code, and FailingRecorder makes setup fail and
 * records release. The thread test snapshots reader threads left by earlier tests so it counts
 * only its own.
 */
package com.t4a.guitartuner

import android.media.AudioRecord
import android.os.Parcel
import com.t4a.guitartuner.models.Note
import com.t4a.guitartuner.tunerengine.ByteConverters
import com.t4a.guitartuner.tunerengine.Interval
import com.t4a.guitartuner.tunerengine.Tuner
import com.t4a.guitartuner.tunerengine.TunerRunnable
import com.t4a.guitartuner.tunerengine.FrequencyFilter
import com.t4a.guitartuner.tunerengine.FrequencyFilter.Status
import com.t4a.guitartuner.tunerengine.MicConfiguration
import com.t4a.guitartuner.tunerengine.PitchAnalyser
import com.t4a.guitartuner.tunerengine.TunerNote
import com.t4a.guitartuner.utils.AnalyticsManager
import com.t4a.guitartuner.utils.now
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAudioRecord
import kotlin.math.PI
import kotlin.math.sin

/** The rules under pitch detection: microphone choice, YIN, the frequency filter, notes. */
@RunWith(RobolectricTestRunner::class)
class TunerEngineTest {

    /** A device whose minimum record buffer (bytes) per sample rate is [sizes]; absent rates are unsupported. */
    @Implements(AudioRecord::class)
    class MinBufferSizes {
        companion object {
            var sizes = mapOf<Int, Int>()
            @JvmStatic @Implementation
            fun native_get_min_buff_size(sampleRate: Int, channels: Int, format: Int) = sizes[sampleRate] ?: 0
        }
    }

    @Test
    @Config(shadows = [MinBufferSizes::class])
    fun micConfigurationTakesTheFirstRateWithinItsBufferLimitElseTheLowestSupported() {
        val analytics: AnalyticsManager = get(AnalyticsManager::class.java)
        MinBufferSizes.sizes = mapOf(48000 to -1, 44100 to 3528, 22050 to 1764, 11025 to 1200)  // 48000 gives ERROR
        assertEquals(44100, MicConfiguration.detectMicConfiguration(analytics)!!.sampleRate)
        // Here no listed rate is expected within the limit, so the lowest supported one, 16000, is
        // chosen; 44100 and 11025 are unlisted and give 0.
        MinBufferSizes.sizes = mapOf(48000 to 7680, 22050 to 3528, 16000 to 2560)
        assertEquals(16000, MicConfiguration.detectMicConfiguration(analytics)!!.sampleRate)
    }

    @Test
    fun yinFindsTheFundamentalOfAHarmonicRichToneAndNothingInSilence() {
        val rate = 48000
        // 4096 samples at 48 kHz is about 85 ms, roughly 16.7 periods of 196 Hz, where each period
        // is about 244.9 samples.
        val yin = PitchAnalyser().apply { sampleRate = rate; audioBufferSize = 4096 }
        // A bowed G3: weak fundamental, strong upper harmonics.
        val amplitudes = doubleArrayOf(0.1, 0.4, 0.3, 0.2, 0.1)
        // Harmonic k+1 gets amplitude amplitudes[k] and a phase of k radians. The strongest part
        // is 392 Hz at 0.4, so an octave error would report 392 rather than 196.
        yin.audioBuffer = FloatArray(4096) { i ->
            amplitudes.indices.sumOf { k -> amplitudes[k] * sin(2 * PI * 196.0 * (k + 1) * i / rate + k) }.toFloat()
        }
        assertTrue(yin.yinResult.valid)
        assertEquals(196.0, yin.yinResult.pitch.toDouble(), 0.5)

        // An all-zero buffer must give an invalid result rather than a pitch.
        yin.audioBuffer = FloatArray(4096)
        assertFalse(yin.yinResult.valid)
    }

    @Test
    fun frequencyFilterRanksItsStatusesAndFollowsANewNoteOnceTheWindowHasPassed() {
        val filter = FrequencyFilter().apply { sensitivity = 0.9f }  // 100 ms window
        val out = mutableListOf<FrequencyFilter.FilteredResult>()
        filter.onNewFrequencyListener = { out += it }
        // Each reading is stamped with now(), so the filter's window runs on the wall clock, not
        // on the looper.
        fun add(hz: Float, probability: Float = 0.95f, valid: Boolean = true) =
            filter.addNewPitch(PitchAnalyser.PitchResult("Yin", valid, hz, probability, 0.5, 0.1, -20.0, now()))

        // The test expects one result per reading: invalid gives SILENCE, probability 0.5 gives
        // LOW_PROBABILITY, and 3000 Hz gives OUTSIDE_RANGE.
        add(440f, valid = false); add(440f, probability = 0.5f); add(3000f)
        assertEquals(listOf(Status.SILENCE, Status.LOW_PROBABILITY, Status.OUTSIDE_RANGE), out.map { it.status })

        // Two matching 440 Hz readings are expected to yield a VALID result at 440.
        add(440f); add(440f)
        assertEquals(Status.VALID, out.last().status)
        assertEquals(440.0, out.last().frequency, 0.01)

        // Sleeps twice the 100 ms window, so the 440 Hz readings have aged out before 196 Hz
        // arrives.
        Thread.sleep(200)
        add(196f); add(196f)
        assertEquals(Status.VALID, out.last().status)
        assertEquals(196.0, out.last().frequency, 0.01)
    }

    @Test
    fun tunerNoteFrequencyCentsAndSpelling() {
        // Equal temperament from A4 = 440: G3 = 440·2^(−14/12) ≈ 196.00, E5 = 440·2^(7/12) ≈
        // 659.26, C4 = 440·2^(−9/12) ≈ 261.63.
        assertEquals(196.0, TunerNote("G3").frequency, 0.01)
        assertEquals(659.26, TunerNote("E5").frequency, 0.01)
        assertEquals(261.63, TunerNote("C4").frequency, 0.01)
        assertEquals(233.08, TunerNote("B\u266D3").frequency, 0.01)
        assertEquals(442.0, TunerNote("A4", 442.0).frequency, 0.001)
        // Cents are 1200·log2(445/440) ≈ 1200 × 0.016302 ≈ 19.56.
        assertEquals(19.56, TunerNote("A4").findCents(445.0), 0.01)
        assertEquals("B\u266D3", TunerNote("A#3").format(true, false, "flat"))
        assertEquals("A\u266F3", Note("B\u266D3").getEnharmonic().baseName)
        assertEquals("G\u266F", Note("A\u266D").getEnharmonic().baseName)
    }

    @Test
    fun pcmConversionCoversEverySampleAndCompoundIntervalsFoldOntoTheirBase() {
        // Read as little-endian 16-bit samples, 0x00 0x40 is 0x4000 = 16384, and 16384/32768 =
        // 0.5; eight bytes give four samples. Rounding to two decimals tolerates a slightly
        // different divisor.
        val pcm = byteArrayOf(0, 0x40, 0, 0x40, 0, 0x40, 0, 0x40)
        assertEquals(listOf(0.5f, 0.5f, 0.5f, 0.5f), ByteConverters.byteArrayToFloatArray(pcm).map { Math.round(it * 100) / 100f })
        assertEquals(11, Interval("M14").semitones) // a major seventh plus an octave
        // A major ninth folds to a major second, 2 semitones.
        assertEquals(2, Interval("M9").semitones)
    }

    /** A microphone whose reads block (ignoring interrupts) while [hold] is set, and answer [code] if it is set. */
    class GatedMic : ShadowAudioRecord.AudioRecordSource {
        /**
         * Both fields are volatile because the test thread writes them while the reader thread
         * polls them.
         */
        @Volatile var hold = true
        @Volatile var code: Int? = null
        override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
            var interrupted = false
            // Interrupts are caught, so Tuner.stop cannot end a read while hold is set. The flag
            // is restored afterwards so the reader's own loop still sees it.
            while (hold && code == null) try { Thread.sleep(5) } catch (e: InterruptedException) { interrupted = true }
            if (interrupted) Thread.currentThread().interrupt()
            // Returning size reports a full read; a set code, such as a negative error, is passed
            // straight to the reader.
            return code ?: size
        }
    }

    /** Tuner threads started by this test, not by earlier tests' screens. */
    private val earlierReaders = mutableSetOf<Thread>()
    private fun readers() = (TunerScreen.tunerThreads() - earlierReaders).toList()

    /**
     * Polls every 10 ms for up to 5 s and checks once more after the deadline.
     */
    private fun waitFor(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) Thread.sleep(10)
        return done()
    }

    @Test
    fun tunerRunsOneThreadAtATimeAndRestartsAfterStopOrAReadError() {
        earlierReaders += readers()
        val mic = GatedMic()
        ShadowAudioRecord.setSource(mic)
        try {
            val tuner = Tuner(11025, 1024, get(AnalyticsManager::class.java))
            tuner.start()
            assertTrue(waitFor { readers().size == 1 })
            val first = readers().single()
            // stop followed at once by start, while the first reader is still blocked, must not
            // create a second thread.
            tuner.stop()
            tuner.start() // while the first thread is still in its read
            assertEquals(listOf(first), readers())
            // Releasing the read lets the first reader exit; the pending start is then expected to
            // launch a different thread.
            mic.hold = false
            assertTrue(waitFor { readers().let { it.size == 1 && it[0] != first } })

            mic.code = AudioRecord.ERROR_DEAD_OBJECT // the thread ends on its own
            assertTrue(waitFor { readers().isEmpty() })
            mic.code = null
            tuner.start()
            assertTrue(waitFor { readers().size == 1 })
            tuner.stop()
            assertTrue(waitFor { readers().isEmpty() })
        } finally {
            // If the test failed early, an error code lets any reader still blocked return and
            // end.
            mic.code = AudioRecord.ERROR
            ShadowAudioRecord.clearSource()
        }
    }

    /** A device where no AudioRecord initializes, as without the microphone permission. */
    @Implements(AudioRecord::class)
    class FailingRecorder {
        companion object { var released = false }
        @Implementation
        protected fun native_setup(t: Any?, a: Any?, rate: IntArray?, mask: Int, index: Int, format: Int, size: Int,
                                   session: IntArray?, source: Parcel?, native: Long, history: Int, flags: Int) = -1
        @Implementation
        fun native_release() { released = true }
    }

    @Test
    @Config(shadows = [FailingRecorder::class])
    fun aRecorderThatFailsToInitializeIsReleasedAndTheStopReported() {
        var stopped = false
        // run() is called on the test thread itself, so both flags are settled by the time it
        // returns.
        TunerRunnable(11025, 1024, get(AnalyticsManager::class.java)).apply { onThreadStopped = { stopped = true } }.run()
        assertTrue(stopped)
        assertTrue(FailingRecorder.released)
    }
}
