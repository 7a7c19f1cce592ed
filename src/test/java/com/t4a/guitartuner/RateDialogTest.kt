/*
 * Brings a user to the point where MainActivity shows the rate dialog, then taps its stars and
 * buttons and checks the outcome. The checks cover star drawables, the feedback form, the
 * thank-you toast, the store intent, the stored feedback documents and the shouldShowRateDialog
 * flag. startDue gives a four-day-old user with five sessions and asserts exactly one dialog is
 * showing. tap clicks a view and idles the main looper so posted work runs before the next check,
 * and the feedback collection is emptied before each test.
 */
package com.t4a.guitartuner

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import com.google.firebase.firestore.FirebaseFirestore
import com.t4a.guitartuner.TunerScreen.prefs
import com.t4a.guitartuner.ui.dialogs.MultiRateDialog
import com.t4a.guitartuner.utils.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The rate dialog MainActivity shows after five sessions outside the grace period. */
@RunWith(RobolectricTestRunner::class)
class RateDialogTest {

    /**
     * This is a getter, so each use reads the current documents of the "feedback" collection.
     */
    private val feedback get() = FirebaseFirestore.getInstance().collection("feedback").documents

    @Before
    fun reset() = feedback.clear()

    /** A user of four days and five sessions, due for the dialog. */
    private fun startDue(setUp: Prefs.() -> Unit = {}): Pair<MainActivity, MultiRateDialog> {
        // The defaults are written first and setUp runs last, so a test can override any of them.
        val main = TunerScreen.start {
            firstLaunchTimestamp = System.currentTimeMillis() / 1000 - 4 * 86400
            sessionNumber = 5
            setUp()
        }.get()
        // single() fails unless exactly one rate dialog has been shown.
        return main to rateDialogs().single().also { assertTrue(it.isShowing) }
    }

    /**
     * Shown dialogs accumulate across a test, so this list includes dialogs already dismissed.
     */
    private fun rateDialogs() = ShadowDialog.getShownDialogs().filterIsInstance<MultiRateDialog>()

    private fun MultiRateDialog.tap(id: Int) {
        findViewById<View>(id).performClick()
        // Idling runs what the click posted, such as dismissal, toasts and activity starts.
        ShadowLooper.idleMainLooper()
    }

    private fun MultiRateDialog.send(text: String) {
        findViewById<EditText>(R.id.feedbackEditText).setText(text)
        tap(R.id.buttonSendFeedback)
    }

    private fun MultiRateDialog.filledStars() =
        listOf(R.id.starButton1, R.id.starButton2, R.id.starButton3, R.id.starButton4, R.id.starButton5).map {
            // A star counts as filled when its drawable came from the filled-star resource.
            shadowOf(findViewById<ImageButton>(it).drawable).createdFromResId == R.drawable.ic_star_black_24dp
        }

    /**
     * Returns null when nothing has been started; each call takes the next pending start.
     */
    private fun MainActivity.storeIntent() = shadowOf(this).nextStartedActivity

    @Test
    fun starsFillUpToTheTappedOne_andSendingStoresTheFeedbackAndThanks() {
        val (main, dialog) = startDue { analyticsEnabled = true }
        val form = dialog.findViewById<View>(R.id.feedbackEditText)
        assertEquals(View.GONE, form.visibility)

        // Three stars, being fewer than five, open the feedback form instead of closing the
        // dialog.
        dialog.tap(R.id.starButton3)
        assertEquals(listOf(true, true, true, false, false), dialog.filledStars())
        assertEquals(View.VISIBLE, form.visibility)
        dialog.tap(R.id.starButton5) // with the form open, five stars only redraw
        assertEquals(List(5) { true }, dialog.filledStars())
        assertTrue(dialog.isShowing)
        assertNull(main.storeIntent())

        dialog.send("Lovely tuner")
        assertFalse(dialog.isShowing)
        // The stored rating is 5, from the last tap, not the 3 that opened the form.
        assertEquals(listOf(5, "Lovely tuner", "tuner_violin"), feedback.single().let { listOf(it["rating"], it["feedback"], it["app"]) })
        assertEquals(main.getString(R.string.rate_dialog_thanks), ShadowToast.getTextOfLatestToast())
        assertEquals(Intent.ACTION_VIEW, main.storeIntent().action) // a five-star rating also goes to the store
        // The flag is cleared once the user has answered, so the dialog is not offered again.
        assertFalse(prefs.shouldShowRateDialog)
    }

    @Test
    fun feedbackIsStoredOnlyWithAnalyticsConsentAndText_butTheUserIsThankedEitherWay() {
        // With analytics off, the user is thanked but nothing is stored.
        val (main, dialog) = startDue { analyticsEnabled = false }
        dialog.tap(R.id.starButton2)
        dialog.send("Needle too slow")
        assertFalse(dialog.isShowing)
        assertEquals(main.getString(R.string.rate_dialog_thanks), ShadowToast.getTextOfLatestToast())

        ShadowToast.reset()
        prefs.analyticsEnabled = true
        // The flag is set again so the next activity start shows the dialog once more.
        prefs.shouldShowRateDialog = true
        Robolectric.buildActivity(MainActivity::class.java).setup()
        ShadowLooper.idleMainLooper()
        val second = rateDialogs().last().also { assertTrue(it.isShowing) }
        second.tap(R.id.starButton1)
        // Empty text with consent also stores nothing, and the emptiness check below covers both
        // sends.
        second.send("")
        assertEquals(main.getString(R.string.rate_dialog_thanks), ShadowToast.getTextOfLatestToast())
        assertTrue(feedback.isEmpty())
    }

    @Test
    fun fiveStarsAtFirstTapOpenTheStorePage() {
        val (main, dialog) = startDue()
        // Five stars on the first tap skip the form: the dialog closes and the store opens.
        dialog.tap(R.id.starButton5)
        assertFalse(dialog.isShowing)
        val intent = main.storeIntent()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("market://details?id=com.t4a.guitartuner", intent.dataString)
        assertFalse(prefs.shouldShowRateDialog)
    }

    @Test
    fun dismissStopsTheDialogComingBack() {
        val (_, dialog) = startDue()
        dialog.tap(R.id.buttonDismiss)
        assertFalse(dialog.isShowing)
        assertFalse(prefs.shouldShowRateDialog)

        Robolectric.buildActivity(MainActivity::class.java).setup() // the next session
        ShadowLooper.idleMainLooper()
        // The count is still one: only the dialog dismissed above, with none added by the new
        // session.
        assertEquals(1, rateDialogs().size)
    }
}
