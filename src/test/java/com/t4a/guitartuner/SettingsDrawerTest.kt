/*
 * Opens the settings drawer on the tuner screen, changes each setting through its control, and
 * checks both the stored preference and what the screen then draws. Native graphics mode gives
 * real bitmaps, so drawn text can be captured by a Canvas subclass and the instrument picture
 * compared pixel by pixel. frames advances the clock and draws the window so the drawer's
 * animation completes. The running tuner's filter sensitivity is read by reflection from private
 * fields of TunerFragment and Tuner.
 */
package com.t4a.guitartuner

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.view.KeyEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.t4a.guitartuner.TunerScreen.prefs
import com.t4a.guitartuner.TunerScreen.tunerFragment
import com.t4a.guitartuner.databinding.FragmentTunerBinding
import com.t4a.guitartuner.fragments.TunerFragment
import com.t4a.guitartuner.tunerengine.FrequencyFilter
import com.t4a.guitartuner.tunerengine.Tuner
import com.t4a.guitartuner.ui.TunerKeyButton
import com.t4a.guitartuner.ui.dialogs.HintDialog
import com.t4a.guitartuner.utils.NoteLanguages
import com.t4a.guitartuner.utils.NoteTranslator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.Locale
import java.util.concurrent.TimeUnit

/** The settings drawer of the tuner screen and each of its settings. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsDrawerTest {

    /** The note translator is a process-wide singleton: leave it as a fresh start has it. */
    @After
    fun standardNotes() { NoteTranslator.instance.language = NoteLanguages.Standard }

    /**
     * A single test runs the settings in order, each check building on the state the previous one
     * left, such as the additional info labels staying on for the reference change.
     */
    @Test
    fun settingsDrawerAppliesAndStoresEachSetting() {
        val main = TunerScreen.start().get()
        val fragment = main.tunerFragment()
        val screen = FragmentTunerBinding.bind(fragment.requireView())
        val drawer = screen.prefs
        val tuner = screen.main

        // The click alone leaves the drawer mid-slide, so frames finishes the animation before
        // isDrawerOpen is asked.
        tuner.settingsBtn.performClick(); frames(main.window.decorView)
        assertTrue(screen.drawerLayout.isDrawerOpen(drawer.root))

        // Additional info: the meter's frequency labels (G3, its neighbours) and cents graduations.
        assertEquals(listOf("G3"), drawnTexts(tuner.modernForegroundView))
        drawer.settingsAdditionalInfoLabel.performClick()
        assertTrue(prefs.showAdditionalInfo)
        // The labels show the target G3 with its neighbouring semitones F#3 and G#3 at A = 440.
        assertEquals(listOf("G3", "196.0", "185.0", "207.65"), drawnTexts(tuner.modernForegroundView))
        assertTrue(drawnTexts(tuner.modernBackgroundView).containsAll(listOf("-20", "20", "-100", "100")))

        // Reference frequency 440 -> 441 Hz moves the target labels.
        press(drawer.settingsPitchStandardSeekbar)
        assertEquals(441, prefs.referenceTuning)
        // Each label scales by 441/440: 196 × 441 / 440 = 196.445, shown as 196.44, and 207.65
        // becomes 208.12.
        assertEquals(listOf("G3", "196.44", "185.42", "208.12"), drawnTexts(tuner.modernForegroundView))

        // Sensitivity 50 -> 51 is stored and set on the running tuner's filter.
        press(drawer.settingsSensitivitySeekbar)
        assertEquals(51, prefs.sensitivity)
        // The filter value is the seek bar progress divided by 100, so 51 gives 0.51.
        assertEquals(0.51f, filterSensitivity(fragment), 1e-6f)

        // Left-handed: mirrored instrument picture, G3 / D4 buttons move from left to right.
        val rightHanded = (tuner.instrumentView.drawable as BitmapDrawable).bitmap
        // Buttons are sorted by string number, so it[0] is the first string and it[2] the third.
        assertTrue(buttons(screen).let { it[0].left < it[2].left })
        drawer.settingsLeftHandedLabel.performClick(); frames(main.window.decorView)
        assertTrue(prefs.leftHandedDisplay)
        // The picture is compared with the bitmap taken before the switch, not with a fixed image.
        assertTrue(mirrors((tuner.instrumentView.drawable as BitmapDrawable).bitmap, rightHanded))
        assertTrue(buttons(screen).let { it[0].left > it[2].left })

        // Each help button opens its hint.
        drawer.settingsReferenceFrequencyHelpButton.performClick()
        // Each help button opens a HintDialog titled with its setting's name; dismissing it keeps
        // getLatestDialog pointing at the next one.
        assertEquals(main.getString(R.string.prefs_reference_frequency), hintTitle())
        ShadowDialog.getLatestDialog().dismiss()
        drawer.settingsSensitivityHelpButton.performClick()
        assertEquals(main.getString(R.string.prefs_sensitivity), hintTitle())
        ShadowDialog.getLatestDialog().dismiss()

        // Language: Français.
        drawer.settingsLanguageSpinner.setSelection(1); frames(main.window.decorView)
        // Spinner index 1 is expected to be French, and the choice must reach the stored pref, the
        // activity's configuration and the JVM default locale.
        assertEquals("fr", prefs.language)
        assertEquals("fr", main.resources.configuration.locales[0].language)
        assertEquals("fr", Locale.getDefault().language)

        // Note language: solfège in the tuning button and on the string buttons.
        drawer.settingsNoteLanguageSpinner.setSelection(NoteLanguages.Solfege.ordinal); frames(main.window.decorView)
        assertEquals("Solfege", prefs.noteLanguage)
        // The button text is the tuning name, a newline, then each translated note followed by a
        // space.
        assertEquals("Standard \nSol3 Re4 La4 Mi5 ", tuner.tuningSelectorButton.text.toString())
        assertEquals(listOf("Sol3", "Re4", "La4", "Mi5"), buttons(screen).map { it.text.toString() })

        drawer.settingsMenuCloseButton.performClick(); frames(main.window.decorView)
        assertFalse(screen.drawerLayout.isDrawerOpen(drawer.root))
    }

    /** The tuner made on each resume gets the stored sensitivity, not the filter's 0.5. */
    @Test
    fun storedSensitivityReachesTheFilterOnLaunch() {
        // The value is set before launch, so it can reach the filter only through the start path.
        val main = TunerScreen.start { sensitivity = 80 }.get()
        assertEquals(80, FragmentTunerBinding.bind(main.tunerFragment().requireView()).prefs.settingsSensitivitySeekbar.progress)
        assertEquals(0.8f, filterSensitivity(main.tunerFragment()), 1e-6f)
    }

    /** Robolectric draws no frames by itself: draw the window while the clock runs (drawer slides). */
    private fun frames(window: View) = repeat(20) {
        // Twenty frames of 50 ms advance the clock one second.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        // Each frame draws into a fresh bitmap the window's size, whose pixels are then discarded.
        window.draw(Canvas(Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)))
    }

    private fun drawnTexts(view: View): List<String> {
        val texts = mutableListOf<String>()
        // Only the drawText(String, …) overload is overridden, so text drawn through other
        // overloads is not captured.
        view.draw(object : Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) { texts += text }
        })
        return texts.filter { it.isNotBlank() }
    }

    /** One step to the right, as the arrow key moves a seek bar. */
    private fun press(bar: SeekBar) = bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))

    /**
     * Only direct children of mainContainer are searched.
     */
    private fun buttons(screen: FragmentTunerBinding) = screen.main.mainContainer.let { c ->
        (0 until c.childCount).map { c.getChildAt(it) }.filterIsInstance<TunerKeyButton>().sortedBy { it.stringNumber }
    }

    /**
     * Compares every seventh row with its left-right mirror, pixel x against width - 1 - x.
     */
    private fun mirrors(a: Bitmap, b: Bitmap) = a.width == b.width &&
        (0 until a.height step 7).all { y -> (0 until a.width).all { x -> a.getPixel(x, y) == b.getPixel(a.width - 1 - x, y) } }

    private fun hintTitle(): String {
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is HintDialog && dialog.isShowing)
        return dialog.findViewById<TextView>(R.id.title).text.toString()
    }

    private fun filterSensitivity(fragment: TunerFragment): Float {
        // Private fields are read by name, so renaming "tuner" or "frequencyFilter" breaks this
        // helper at run time.
        val tuner = TunerFragment::class.java.getDeclaredField("tuner").apply { isAccessible = true }.get(fragment)
        return (Tuner::class.java.getDeclaredField("frequencyFilter").apply { isAccessible = true }.get(tuner) as FrequencyFilter).sensitivity
    }
}
