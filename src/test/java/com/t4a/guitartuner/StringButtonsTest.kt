/*
 * Exercises the tuner screen's string buttons, play button and detection toggles through real
 * clicks and looper idling. Each test opens MainActivity through TunerScreen.start and taps views.
 * It then reads the view model from Koin, Robolectric's toast records, the constraint bias of the
 * play button, a shadow canvas or the sound pool. A SoundPool shadow maps each asset descriptor
 * load back to an asset path, so playbacks can be checked by file name. Its companion keeps the
 * last pool and a file name to fail; @Before clears that name, so one test's missing sample does
 * not carry into the next.
 */
package com.t4a.guitartuner

import android.content.res.AssetFileDescriptor
import android.graphics.Canvas
import android.media.SoundPool
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ToggleButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.t4a.guitartuner.ui.TunerKeyButton
import com.t4a.guitartuner.viewmodel.TunerViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSoundPool
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit

/** The string buttons, the play button and the string detection toggles of the tuner screen. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StringButtonsTest.AssetSoundPool::class])
class StringButtonsTest {

    /**
     * Robolectric's SoundPool records loads by path only: this names the asset a file descriptor
     * points at. A load of [missing] fails as openFd does when the asset is absent.
     */
    @Implements(SoundPool::class)
    class AssetSoundPool : ShadowSoundPool() {
        /**
         * Identifies the asset by content rather than name. It reads afd.length bytes starting at
         * afd.startOffset, then walks src/main/assets for the first file with identical bytes. If
         * nothing matches, first throws NoSuchElementException.
         */
        @Implementation
        protected fun load(afd: AssetFileDescriptor, priority: Int): Int {
            val bytes = ByteBuffer.allocate(afd.length.toInt()) // read while load has the descriptor open
            FileInputStream(afd.fileDescriptor).channel.read(bytes, afd.startOffset)
            val assets = File("src/main/assets")
            val file = assets.walk().first { it.isFile && it.readBytes().contentEquals(bytes.array()) }
            // Recorded before the missing check, so a test can still inspect the pool whose load
            // failed.
            last = this
            if (file.name == missing) throw FileNotFoundException(file.path)
            // Hands off to the inherited path-based load, which ShadowSoundPool records. Paths are
            // relative to the assets folder, for example samples/violin/D4.mp3.
            return load(file.relativeTo(assets).path, priority)
        }

        companion object { var last: AssetSoundPool? = null; var missing: String? = null }
    }

    @Before
    fun allSamples() { AssetSoundPool.missing = null }

    /**
     * Looks the view model up in Koin on every read instead of holding one instance.
     */
    private val model: TunerViewModel get() = get(TunerViewModel::class.java)

    /**
     * Only direct children of R.id.main that are TunerKeyButtons, in child order; the tests index
     * strings by that order.
     */
    private fun MainActivity.stringButtons() =
        findViewById<ViewGroup>(R.id.main).let { c -> (0 until c.childCount).map { c.getChildAt(it) } }
            .filterIsInstance<TunerKeyButton>()

    /**
     * Reads the horizontal bias of dummyView's constraint, which these tests take as the play
     * button's position. The cast fails unless its params are ConstraintLayout ones.
     */
    private fun MainActivity.playButtonBias() =
        (findViewById<View>(R.id.dummyView).layoutParams as ConstraintLayout.LayoutParams).horizontalBias

    /**
     * performClick runs the listener at once; idling then drains whatever it posted to the main
     * looper.
     */
    private fun tap(view: View) { view.performClick(); ShadowLooper.idleMainLooper() }

    @Test
    fun tappingAStringTurnsDetectionOffAndTargetsItsNote() {
        val main = TunerScreen.start().get()
        val buttons = main.stringButtons()
        assertEquals(listOf("G3", "D4", "A4", "E5"), buttons.map { it.note.baseName })

        tap(buttons[2])
        assertEquals(main.getString(R.string.toast_disable_string_detection), ShadowToast.getTextOfLatestToast())
        assertFalse(main.findViewById<View>(R.id.stringDetectionButton).isSelected)
        assertEquals("A4", model.targetNote.value!!.baseName)
        assertTrue(buttons[2].isChecked)
        assertEquals(0.53286f, main.playButtonBias(), 1e-5f)

        // Detection is already off: the next tap only moves the target, with no second toast.
        tap(buttons[0])
        // The count covers every toast in this test, so 1 proves the second tap showed none.
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals("G3", model.targetNote.value!!.baseName)
        assertFalse(buttons[2].isChecked)
        assertEquals(0.43571f, main.playButtonBias(), 1e-5f)
    }

    @Test
    fun aStringButtonDrawsItsGreenRingAsItFills() {
        val main = TunerScreen.start().get()
        val button = main.stringButtons()[0]
        button.startAnimation()
        // Moves the looper clock 2.1 s past the animation start; the test expects a full 360°
        // sweep by then.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS)
        val canvas = shadowOf(Canvas().also { button.draw(it) })
        // The ring is taken as the last arc drawn with a paint, so any arc drawn after it would be
        // read instead.
        val ring = canvas.getDrawnArc(canvas.arcPaintHistoryCount - 1)
        assertEquals(360f, ring.sweepAngle, 0.01f)
        assertEquals(ContextCompat.getColor(main, R.color.green_range), ring.paint.color)
    }

    @Test
    fun leftHandedModeMirrorsThePlayButton() {
        val main = TunerScreen.start { leftHandedDisplay = true }.get()
        tap(main.stringButtons()[3])
        // Left-handed mode is expected to mirror the bias about the centre: 1 − 0.57571 = 0.42429.
        assertEquals(1f - 0.57571f, main.playButtonBias(), 1e-5f)
    }

    @Test
    fun playButtonPlaysTheSelectedStringAtTheReferenceRate() {
        // With 442 Hz as reference, the sample is expected to play at 442/440 ≈ 1.004545 times its
        // recorded rate.
        val main = TunerScreen.start { referenceTuning = 442 }.get()
        tap(main.stringButtons()[1])
        val play = main.findViewById<ToggleButton>(R.id.playStringButton)

        tap(play)
        val playbacks = AssetSoundPool.last!!.getPathPlaybacks("samples/violin/D4.mp3")
        assertEquals(1, playbacks.size)
        assertEquals(442f / 440f, playbacks[0].rate, 1e-6f)
        assertTrue(play.isChecked)

        // 2822 ms still checked and one more millisecond unchecked pins the reset to exactly 2823
        // ms after the tap.
        ShadowLooper.idleMainLooper(2822, TimeUnit.MILLISECONDS)
        assertTrue(play.isChecked)
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS)
        assertFalse(play.isChecked)
    }

    @Test
    fun playButtonDoesNothingForAStringWithoutASample() {
        // Set before start, so the failing load happens while the screen loads its samples.
        AssetSoundPool.missing = "G3.mp3"
        val main = TunerScreen.start().get()
        val play = main.findViewById<ToggleButton>(R.id.playStringButton)
        tap(play) // the first string, G3, is selected
        assertFalse(play.isChecked)
        // Also checks that no other string's sample is played in place of the missing one.
        assertTrue(listOf("D4", "A4", "E5").none { AssetSoundPool.last!!.wasPathPlayed("samples/violin/$it.mp3") })
    }

    @Test
    fun headerButtonAndSettingsCheckboxToggleDetection() {
        val main = TunerScreen.start().get()
        val header = main.findViewById<View>(R.id.stringDetectionButton)
        val checkbox = main.findViewById<CheckBox>(R.id.stringDetectionCheckbox)
        assertTrue(header.isSelected && checkbox.isChecked)

        tap(header)
        assertFalse(header.isSelected || model.stringDetectionEnabled.value!!)
        assertEquals(main.getString(R.string.toast_disable_string_detection), ShadowToast.getTextOfLatestToast())
        tap(header)
        assertTrue(header.isSelected && model.stringDetectionEnabled.value!!)
        assertEquals(main.getString(R.string.toast_enable_string_detection), ShadowToast.getTextOfLatestToast())

        // Tapping the label is expected to toggle the checkbox and write the stored preference.
        tap(main.findViewById(R.id.stringDetectionLabel))
        assertFalse(checkbox.isChecked || TunerScreen.prefs.stringDetection || header.isSelected)
        tap(checkbox)
        assertTrue(TunerScreen.prefs.stringDetection && header.isSelected)
    }
}
