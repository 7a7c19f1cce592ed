/*
 * Navigates the tuner activity's NavHostFragment to the tutorial and about destinations and checks
 * what each inflates, then reads the tunings collection from Koin. open calls the nav controller
 * and idles the main looper so the fragment change completes before screen() reads the primary
 * navigation fragment. The tunings test pins the family order, the violin's position and its first
 * tunings.
 */
package com.t4a.guitartuner

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager.widget.ViewPager
import com.t4a.guitartuner.fragments.AboutFragment
import com.t4a.guitartuner.fragments.TunerFragment
import com.t4a.guitartuner.fragments.TutorialFragment
import com.t4a.guitartuner.models.TuningProvider
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The tutorial and about destinations, and the tunings file. */
@RunWith(RobolectricTestRunner::class)
class ScreensAndTuningsTest {

    private fun MainActivity.host() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    /**
     * Navigation commits its fragment change on the main looper, hence the idle that follows.
     */
    private fun MainActivity.open(destination: Int) {
        host().navController.navigate(destination)
        ShadowLooper.idleMainLooper()
    }

    /**
     * The destination on display is the host's primary navigation fragment.
     */
    private fun MainActivity.screen() = host().childFragmentManager.primaryNavigationFragment

    @Test
    fun tutorialShowsFourPagesWithDots_andCloseGoesBack() {
        val main = TunerScreen.start().get()
        // This flavor has no tutorial entry in the settings drawer.
        assertEquals(View.GONE, main.findViewById<View>(R.id.openTutorialButton).visibility)

        main.open(R.id.tutorialFragment)
        assertTrue(main.screen() is TutorialFragment)
        val pager = main.findViewById<ViewPager>(R.id.tutorialViewPager)
        assertEquals(4, pager.adapter!!.count)
        val dots = main.findViewById<SpringDotsIndicator>(R.id.dots_indicator)
        // The dots indicator keeps its dots inside its first child, one dot per page.
        assertEquals(4, (dots.getChildAt(0) as ViewGroup).childCount)

        val firstPage = pager.getChildAt(0).findViewById<TextView>(R.id.tutorialPageTextView)
        assertEquals(main.getString(R.string.tutorial_step_one), firstPage.text.toString())
        (dots.getChildAt(0) as ViewGroup).getChildAt(3).performClick() // a dot turns to its page
        ShadowLooper.idleMainLooper()
        // Pages are numbered from 0, so the fourth dot gives item 3.
        assertEquals(3, pager.currentItem)

        // The close button returns from the tutorial to the tuner destination.
        main.findViewById<View>(R.id.settingsMenuCloseButton).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.tunerFragment, main.host().navController.currentDestination?.id)
        assertTrue(main.screen() is TunerFragment)
    }

    @Test
    fun aboutInflatesItsLayout() {
        val main = TunerScreen.start().get()
        main.open(R.id.aboutFragment)
        val about = main.screen() as AboutFragment
        // Every child of the about root is read as a TextView, so the cast fails if the layout
        // gains another kind of view.
        val texts = (about.requireView() as ViewGroup).let { v -> (0 until v.childCount).map { (v.getChildAt(it) as TextView).text.toString() } }
        assertEquals(main.getString(R.string.app_name), texts[0])
        assertTrue(about.requireView().isShown)
    }

    @Test
    fun theTuningsFileGivesFamiliesInstrumentsAndTunings_withNotesFromNotesWhenNoArrayIsGiven() {
        // The provider comes from Koin; tuningCollection is reached twice, first the holder and
        // then its list.
        val families = get<TuningProvider>(TuningProvider::class.java).tuningCollection.tuningCollection
        assertEquals(listOf("chromatic", "favorites", "guitar", "bass", "ukulele", "others"), families.map { it.name })
        // Index 5 is "others" per the list above, and the violin is its fifth instrument.
        val violin = families[5].instruments[4]
        assertEquals("violin", violin.name)
        // Destructuring takes the first three tunings in file order.
        val (standard, openG, crossA) = violin.tunings
        assertEquals(listOf("G3", "D4", "A4", "E5"), standard.notesArray.map { it.baseName })
        assertFalse(standard.pro)
        assertEquals("Open G (GDGD)", openG.name) // written with no notesArray and no pro
        // openG still ends up with a full notes list even though the file gives none for it.
        assertEquals(listOf("G3", "D4", "G4", "D5"), openG.notesArray.map { it.baseName })
        assertFalse(openG.pro)
        assertTrue(crossA.pro)
        // The last tuning carries a warning key.
        assertEquals("high_tension", violin.tunings.last().warning)
    }
}
