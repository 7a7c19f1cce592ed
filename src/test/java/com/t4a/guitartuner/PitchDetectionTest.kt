/*
 * Feeds a synthetic microphone into the tuner screen and reads back what its views draw. Tone
 * plugs into Robolectric's ShadowAudioRecord so that every AudioRecord the app opens receives a
 * sine at a frequency the test can change mid-run. The tuner thread posts its results to the main
 * looper, which idleUntil keeps idling until the drawn frequency matches. Drawn text and the
 * needle's rotation come from Robolectric's recorded canvas operations, and the lit string buttons
 * come from a walk of the view tree; the mic provider is cleared after each test.
 */
package com.t4a.guitartuner

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Canvas
import android.media.AudioRecord
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.t4a.guitartuner.ui.TunerKeyButton
import com.t4a.guitartuner.ui.tuner.FrequencyView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowCanvas
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.sin

/** The microphone's sound reaches the tuner screen; a refused mic shows the red panel. */
@RunWith(RobolectricTestRunner::class)
class PitchDetectionTest {

    /** The microphone: a sine of [hz] (0 = silence), served in real time to each AudioRecord with its own phase. */
    class Tone(@Volatile var hz: Double) {
        /**
         * One source per AudioRecord is created on its first read; the map is concurrent because
         * reads arrive from the tuner thread while the test thread inspects records.
         */
        private val sources = java.util.concurrent.ConcurrentHashMap<AudioRecord, ShadowAudioRecord.AudioRecordSource>()
        val records: Set<AudioRecord> get() = sources.keys

        // Robolectric asks the provider on every read.
        fun provider() = ShadowAudioRecord.AudioRecordSourceProvider { r -> sources.getOrPut(r) { source(r.sampleRate) } }

        /**
         * Each source keeps its own sample counter n, so each record hears a continuous sine with
         * no phase jump between reads.
         */
        private fun source(rate: Int) = object : ShadowAudioRecord.AudioRecordSource {
            private var n = 0L
            // Fills 16-bit little-endian PCM: size/2 samples, each written low byte first, then
            // high byte.
            override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
                for (i in 0 until size / 2) {
                    // An amplitude of 12000 keeps samples inside the signed 16-bit range, and hz
                    // of 0 makes every sample zero.
                    val s = (12000 * sin(2 * PI * hz * n++ / rate)).toInt()
                    data[offset + 2 * i] = s.toByte()
                    data[offset + 2 * i + 1] = (s shr 8).toByte()
                }
                // Sleeps for the audio's own duration so reads arrive in real time: 4096 bytes at
                // 44100 Hz are 2048 samples, about 46 ms. The interrupt flag is restored so a
                // stopping thread still sees it.
                try { Thread.sleep(size / 2 * 1000L / rate) } catch (e: InterruptedException) { Thread.currentThread().interrupt() }
                return size
            }
        }
    }

    @After fun clearMic() = ShadowAudioRecord.clearSource()

    /** Idles the main looper, on which the tuner thread posts, until [done] or [ms] of real time pass. */
    private fun idleUntil(ms: Long, done: () -> Boolean): Boolean {
        // The deadline is in real time, not looper time, because the tuner thread runs on its own
        // clock.
        val end = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // The pause gives the tuner thread time to read audio and post before the next idle.
            Thread.sleep(20)
        }
        // Checking once more lets a match reached on the final pass still count.
        return done()
    }

    /**
     * ShadowCanvas records the calls made on it instead of painting, and the helpers below read
     * that record.
     */
    private fun drawn(v: View): ShadowCanvas = shadowOf(Canvas().also { v.draw(it) })
    private fun texts(v: View) = drawn(v).let { c -> (0 until c.textHistoryCount).map { c.getDrawnTextEvent(it).text.toString() } }

    /** The frequency view draws ".", the integer part, two decimals and "Hz". */
    private fun shownHz(v: View) = texts(v).let { if (it.size == 4) "${it[1]}.${it[2]}".toDouble() else 0.0 }
    /**
     * The rotation, in degrees, comes from the first "rotate" entry in the canvas description; the
     * !! fails if the view drew no rotation.
     */
    private fun needleAngle(v: View) = Regex("rotate (\\S+)").find(drawn(v).description)!!.groupValues[1].toDouble()

    /**
     * The walk is depth-first over the whole tree, so buttons inside nested layouts are found too.
     */
    private fun buttons(v: View): List<TunerKeyButton> = when (v) {
        is TunerKeyButton -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { buttons(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aSineFromTheMicIsShownAsItsNoteHzAndCents() {
        // 196 Hz and 440 Hz are the standard pitches of G3 and A4, the notes expected below.
        val mic = Tone(196.0)
        ShadowAudioRecord.setSourceProvider(mic.provider())
        // String detection is switched on so the matching string button is expected to light.
        val screen = TunerScreen.start { stringDetection = true }
        val main = screen.get()
        val frequencyView = main.findViewById<View>(R.id.masterFrequencyView)
        val needle = main.findViewById<View>(R.id.modernForegroundView)
        // This is a lambda, so each call reads the buttons' current checked state.
        val lit = { buttons(main.window.decorView).filter { it.isChecked }.map { it.note.baseName } }

        // Allows up to eight seconds to land within 1 Hz, since detection needs several frames of
        // real-time audio.
        assertTrue(idleUntil(8000) { abs(shownHz(frequencyView) - 196) < 1 })
        assertEquals(listOf("G3"), texts(needle))
        assertEquals(listOf("G3"), lit())

        // The pitch changes while the tuner keeps reading; Tone.hz is volatile so the reading
        // thread sees the new value.
        mic.hz = 440.0
        assertTrue(idleUntil(8000) { abs(shownHz(frequencyView) - 440) < 1 })
        assertEquals(listOf("A4"), texts(needle))
        assertEquals(listOf("A4"), lit())
        // The bound is 0.65 × 5 = 3.25 degrees.
        assertTrue("needle at ${needleAngle(needle)}°", abs(needleAngle(needle)) < 0.65 * 5)  // within 5 cents

        // Silence leaves the last reading (the frame that straddles the stop may still move it).
        mic.hz = 0.0
        // A condition that is never true makes this wait the full second so the reading settles
        // first.
        idleUntil(1000) { false }
        val last = shownHz(frequencyView)
        idleUntil(1500) { false }
        // Exact equality over another 1.5 s means silence must not move the display at all.
        assertEquals(last, shownHz(frequencyView), 0.0)
        assertEquals(440.0, last, 5.0)
        assertEquals(listOf("A4"), lit())

        // Leaving the screen releases every AudioRecord the tuner opened.
        screen.pause().stop()
        // A released AudioRecord reports STATE_UNINITIALIZED.
        assertTrue(idleUntil(3000) { mic.records.all { it.state == AudioRecord.STATE_UNINITIALIZED } })
    }

    @Test
    fun frequencyViewCarriesRoundedHundredthsIntoTheHz() {
        // The mic must be enabled for the view to draw a frequency rather than the disabled panel.
        val view = FrequencyView(TunerScreen.start().get()).apply { setMicEnabled(true); setFrequency(440.996) }
        // 440.996 rounds to 441.00, so the carry lands in the integer part rather than producing a
        // decimal part of "100".
        assertEquals(listOf(".", "441", "00", "Hz"), texts(view))
    }

    @Test
    fun aRefusedMicShowsTheRedPanelAndATapAsksAgain() {
        // With grantMic = false, the activity requests the permission on start.
        val main = TunerScreen.start(grantMic = false).get()
        val asked = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), asked.requestedPermissions.toList())
        // The refusal is delivered by calling the activity's result callback directly with DENIED.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()

        val panel = main.findViewById<View>(R.id.masterFrequencyView)
        // The panel's first drawn rectangle carries the red paint.
        assertEquals(ContextCompat.getColor(main, R.color.tuner_red), drawn(panel).getDrawnRect(0).paint.color)
        assertEquals(listOf(main.getString(R.string.tuner_mic_disabled)), texts(panel))

        panel.performClick()
        val askedAgain = shadowOf(main).lastRequestedPermission
        // A different request object shows the tap issued a new request rather than the first one
        // being read again.
        assertNotSame(asked, askedAgain)
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), askedAgain.requestedPermissions.toList())
    }
}
