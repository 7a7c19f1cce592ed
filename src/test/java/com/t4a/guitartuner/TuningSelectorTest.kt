/*
 * Drives the tuning selector through clicks on the tuner screen. Each test opens MainActivity
 * through TunerScreen.start with prefs set beforehand, opens the selector from its header button
 * and clicks list rows by position. It then checks views, the Prefs values that persist the
 * choice, the navigation destination, toasts and snackbars. Row 0 is the chromatic entry and the
 * violin tunings follow in list order. A free account is the default; startUnlocked writes the two
 * account prefs so the lock tests can compare the same rows under both.
 */
package com.t4a.guitartuner

import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.t4a.guitartuner.TunerScreen.prefs
import com.t4a.guitartuner.ui.TunerKeyButton
import com.t4a.guitartuner.utils.AccountStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The tuning selector, chromatic mode and favourites, reached through the tuner screen's own views. */
@RunWith(RobolectricTestRunner::class)
class TuningSelectorTest {

    /**
     * Asserting visibility here makes a test fail at the click that did not open the selector
     * rather than at a later lookup. The returned container's direct children are the rows.
     */
    private fun MainActivity.openSelector(): ViewGroup {
        findViewById<View>(R.id.tuningSelectorButton).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, findViewById<View>(R.id.tuningSelector).visibility)
        return findViewById(R.id.tuningSelectorList)
    }

    /**
     * Throws ClassCastException if a row is not a ViewGroup.
     */
    private fun ViewGroup.item(i: Int) = getChildAt(i) as ViewGroup
    private fun ViewGroup.name() = findViewById<TextView>(R.id.tuningName)
    private fun ViewGroup.description() = findViewById<TextView>(R.id.tuningDescription).text.toString()

    private fun MainActivity.stringButtons() =
        (findViewById<ViewGroup>(R.id.main)).let { c -> (0 until c.childCount).map { c.getChildAt(it) }.filterIsInstance<TunerKeyButton>() }

    /**
     * Null until the navigation graph has a current destination.
     */
    private fun MainActivity.destination() =
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController.currentDestination?.id

    /**
     * Walks the whole decor tree. isShown needs the view and every ancestor to be visible, so
     * snackbars already gone are not counted.
     */
    private fun MainActivity.snackbarTexts(): List<String> {
        val found = ArrayList<String>()
        fun walk(v: View) {
            if (v.id == com.google.android.material.R.id.snackbar_text && v.isShown) found += (v as TextView).text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(window.decorView)
        return found
    }

    /** Unlocked: an early adopter (installed before the violin cut-off, which billing confirms). */
    private fun startUnlocked() = TunerScreen.start {
        firstLaunchTimestamp = 1_600_000_000L
        accountType = AccountStatus.EARLY_ADOPTER
    }

    @Test
    fun listShowsChromaticThenViolinTunings_andAFreeTuningIsSelected_withItsWarningOnce() {
        // With Solfege note names, the descriptions are expected to read Sol, Re, La and Mi.
        val main = TunerScreen.start { noteLanguage = "Solfege" }.get()
        val list = main.openSelector()

        assertEquals(main.getString(R.string.family_chromatic), list.item(0).getChildAt(1).let { (it as TextView).text.toString() })
        assertEquals(7, list.childCount) // chromatic + the 6 violin tunings, no header for a single violin
        assertEquals("Standard", list.item(1).name().text.toString())
        // Each note in a description is followed by a space, including the last one.
        assertEquals("Sol3 Re4 La4 Mi5 ", list.item(1).description())

        val picture = main.findViewById<ImageView>(R.id.instrumentView).drawable
        list.item(2).performClick() // Open G (GDGD), free
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, main.findViewById<View>(R.id.tuningSelector).visibility)
        val instrument = main.findViewById<ImageView>(R.id.instrumentView)
        assertEquals(View.VISIBLE, instrument.visibility)
        // Compares Drawable objects, so it shows the picture was replaced, not that it looks
        // different.
        assertNotSame(picture, instrument.drawable)
        assertEquals(listOf("G3", "D4", "G4", "D5"), main.stringButtons().map { it.note.baseName })
        assertEquals("Open G (GDGD) \nSol3 Re4 Sol4 Re5 ", main.findViewById<TextView>(R.id.tuningSelectorButton).text.toString())
        // Family, instrument and tuning indices; the favourites entry "5,4,1" below uses the same
        // order.
        assertEquals(listOf(5, 4, 1), listOf(prefs.lastFamilySelected, prefs.lastInstrumentSelected, prefs.lastTuningSelected))
        assertTrue(main.snackbarTexts().isEmpty())

        // "Whole step up" carries the high_tension warning: shown the first time only.
        val warning = main.getString(R.string.snackbar_warning_high_tension)
        main.openSelector().item(6).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(warning), main.snackbarTexts())
        // The empty result also means the first snackbar is no longer shown.
        main.openSelector().item(6).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(main.snackbarTexts().isEmpty())
    }

    @Test
    fun forAFreeAccount_proTuningsAndChromaticAreLocked_andOpenTheProDialog() {
        val main = TunerScreen.start().get()
        // start() without a setUp block leaves the account FREE.
        assertEquals(AccountStatus.FREE, prefs.accountType)
        val list = main.openSelector()
        val proVersionOnly = main.getString(R.string.pro_version_only)

        val chromatic = list.item(0)
        // In the chromatic row, child 1 is the label and child 2 the pro text; child 0 is the lock
        // icon checked in the unlocked test.
        assertTrue((chromatic.getChildAt(1) as TextView).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        assertEquals(proVersionOnly, (chromatic.getChildAt(2) as TextView).text.toString())
        val cross = list.item(3) // Cross A (AEAE), pro
        assertTrue(cross.name().paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        assertEquals(proVersionOnly, cross.description())
        assertFalse(list.item(1).name().paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)

        cross.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.proDialogFragment, main.destination())
        // A locked row must leave the stored selection at the first tuning.
        assertEquals(0, prefs.lastTuningSelected)

        // Back is expected to close the pro dialog and return to the tuner destination.
        main.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.tunerFragment, main.destination())
        main.openSelector().item(0).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.proDialogFragment, main.destination())
        assertFalse(prefs.chromaticMode)
        assertEquals(View.GONE, main.findViewById<View>(R.id.chromaticView).visibility)
    }

    @Test
    fun unlockedAccount_chromaticEntrySwitchesToChromaticMode_keptForTheNextLaunch() {
        val first = startUnlocked()
        val main = first.get()
        val list = main.openSelector()
        assertEquals(View.GONE, list.item(0).getChildAt(0).visibility) // no lock
        assertFalse(list.item(3).name().paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0) // pro tunings open too

        list.item(0).performClick()
        ShadowLooper.idleMainLooper()
        fun MainActivity.assertChromatic() {
            assertEquals(View.VISIBLE, findViewById<View>(R.id.chromaticView).visibility)
            assertEquals(View.GONE, findViewById<View>(R.id.instrumentView).visibility)
            assertTrue(stringButtons().all { it.visibility == View.GONE })
            assertEquals(getString(R.string.misc_chromatic_mode), findViewById<TextView>(R.id.tuningSelectorButton).text.toString())
        }
        main.assertChromatic()
        assertEquals(View.GONE, main.findViewById<View>(R.id.tuningSelector).visibility)
        assertTrue(prefs.chromaticMode)

        // Destroying the activity and starting a fresh one shows the mode comes back from Prefs.
        // startUnlocked writes only the account fields, so it does not touch chromaticMode.
        first.pause().stop().destroy()
        startUnlocked().get().assertChromatic()
    }

    @Test
    fun theStarTogglesTheTuningInTheStoredFavourites() {
        val main = TunerScreen.start().get()
        val star = main.openSelector().item(2).findViewById<ImageView>(R.id.icon) // Open G (GDGD)

        // The favourites are checked without idling the looper, so the test expects them to be
        // written during the click itself.
        star.performClick()
        assertEquals(setOf("5,4,1"), prefs.favorites)
        assertEquals(main.getString(R.string.favorites_added, "Violin", "Open G (GDGD)"), ShadowToast.getTextOfLatestToast())
        assertEquals(R.drawable.ic_star_black_24dp, shadowOf(star.drawable).createdFromResId)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tuningSelector).visibility) // the star does not select

        // Built again, the list shows the stored star; a second tap removes it.
        main.findViewById<View>(R.id.tuningSelectorButton).performClick() // closes it
        // The rebuilt row reads the star from the stored favourites, not from the previous row's
        // state.
        val again = main.openSelector().item(2).findViewById<ImageView>(R.id.icon)
        assertEquals(R.drawable.ic_star_black_24dp, shadowOf(again.drawable).createdFromResId)
        again.performClick()
        assertTrue(prefs.favorites.isEmpty())
        assertEquals(main.getString(R.string.favorites_removed, "Violin", "Open G (GDGD)"), ShadowToast.getTextOfLatestToast())
        assertEquals(R.drawable.ic_star_border_black_24dp, shadowOf(again.drawable).createdFromResId)
    }
}
