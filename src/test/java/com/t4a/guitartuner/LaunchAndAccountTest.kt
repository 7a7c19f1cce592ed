/*
 * Drives the app's launch path and checks what it writes into the shared preferences and the view
 * model. The splash hands over to MainActivity, and each MainActivity start counts a session,
 * settles the grace period and the account type, and may show the rate dialog. Most tests set
 * preferences first, either directly or in the lambda given to TunerScreen.start, then create the
 * activity and read the stored values back. The account cases hinge on EARLY_ADOPTER_DATE, read
 * here as milliseconds, compared with the first launch time or a purchase time taken from
 * BillingClient.testPurchases.
 */
package com.t4a.guitartuner

import android.view.View
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.t4a.guitartuner.ui.dialogs.MultiRateDialog
import com.t4a.guitartuner.utils.AccountStatus
import com.t4a.guitartuner.utils.EARLY_ADOPTER_DATE
import com.t4a.guitartuner.viewmodel.TunerViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.Locale
import java.util.concurrent.TimeUnit

/** Launch, MainActivity's bookkeeping and the account status. */
@RunWith(RobolectricTestRunner::class)
class LaunchAndAccountTest {

    /**
     * These are getters, not stored values, so each access reads the current TunerScreen.prefs and
     * the view model currently bound in Koin.
     */
    private val prefs get() = TunerScreen.prefs
    private val model: TunerViewModel get() = get(TunerViewModel::class.java)
    /**
     * Whole seconds are the unit firstLaunchTimestamp is compared in, and 86400 below is one day
     * of them.
     */
    private val nowSeconds get() = System.currentTimeMillis() / 1000
    /**
     * The !! fails when the test class is set up if the map has no "violin" entry.
     */
    private val earlyDate = EARLY_ADOPTER_DATE["violin"]!!

    private fun MainActivity.removeAdsButton() = findViewById<View>(R.id.removeAdsButton)

    @Test
    fun splashOutsideGracePeriodWithAdsDueStillOpensTheMainScreen() {
        prefs.gracePeriod = false
        prefs.accountType = AccountStatus.FREE
        // setup() runs create, start and resume, but the hand-off only happens once the main
        // looper clock is advanced below.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The app-open path waits out the splash, finds no ad (the stand-in has none) and goes on.
        ShadowLooper.idleMainLooper(5600, TimeUnit.MILLISECONDS)
        // The started activity is read from the splash's shadow, so the splash itself must have
        // launched MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun firstLaunchStoresTimeFreeAndLanguage() {
        // The locale is set before the start so the stored language comes from the default locale:
        // French gives "fr".
        Locale.setDefault(Locale.FRENCH)
        val before = nowSeconds
        TunerScreen.start()
        // The stored first launch time must fall between the readings taken before and after the
        // start.
        assertTrue(prefs.firstLaunchTimestamp in before..nowSeconds)
        assertEquals(AccountStatus.FREE, prefs.accountType)
        assertEquals("fr", prefs.language)
        assertEquals(1, prefs.sessionNumber)
        assertTrue(prefs.gracePeriod)
        assertEquals(2312, prefs.lastUpdate)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun laterLaunchAfterGracePeriodWithFiveSessionsShowsTheRateDialog() {
        // Four days old with five sessions: this start moves the stored count from 5 to 6, and the
        // dialog shows.
        TunerScreen.start {
            firstLaunchTimestamp = nowSeconds - 4 * 86400
            sessionNumber = 5
            accountType = AccountStatus.FREE
        }
        assertTrue(ShadowDialog.getLatestDialog() is MultiRateDialog)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(6, prefs.sessionNumber)
        assertFalse(prefs.gracePeriod)
    }

    @Test
    fun rateDialogWaitsForFiveSessionsAndTheEndOfTheGracePeriod() {
        MainActivity.isInGracePeriod = true // as in a new process
        prefs.gdprCompletedVersion = 5
        prefs.firstLaunchTimestamp = nowSeconds - 2 * 86400
        prefs.sessionNumber = 9
        // Two days old with nine sessions is still inside the grace period, so no dialog shows
        // despite the count.
        Robolectric.buildActivity(MainActivity::class.java).create()
        assertNull(ShadowDialog.getLatestDialog())
        assertTrue(prefs.gracePeriod)

        // Four days old ends the grace period, but a stored count of 4 is still short of what the
        // dialog needs, so none shows.
        prefs.firstLaunchTimestamp = nowSeconds - 4 * 86400
        prefs.sessionNumber = 4
        Robolectric.buildActivity(MainActivity::class.java).create()
        assertNull(ShadowDialog.getLatestDialog())
        assertFalse(prefs.gracePeriod)
    }

    @Test
    fun storedUnknownAccountBecomesEarlyBuyerWhenAdFreeElseEarlyAdopter() {
        // One day old, inside the grace period, so the isAdFree flag alone decides between the two
        // early statuses.
        prefs.firstLaunchTimestamp = nowSeconds - 86400
        prefs.gdprCompletedVersion = 5
        prefs.isAdFree = true
        Robolectric.buildActivity(MainActivity::class.java).create()
        assertEquals(AccountStatus.EARLY_BUYER, prefs.accountType)

        // The first create replaced UNKNOWN, so it is set back to make the second create take the
        // same branch.
        prefs.accountType = AccountStatus.UNKNOWN
        prefs.isAdFree = false
        Robolectric.buildActivity(MainActivity::class.java).create()
        assertEquals(AccountStatus.EARLY_ADOPTER, prefs.accountType)
    }

    @Test
    fun unpaidInstallAfterTheEarlyDateIsFreeAndOffersRemovingAds() {
        // No preset prefs: the first launch is now, after the early date, and there is no
        // purchase.
        val main = TunerScreen.start().get()
        assertEquals(AccountStatus.FREE, prefs.accountType)
        assertFalse(model.unlockFeatures.value!!)
        assertEquals(View.VISIBLE, main.removeAdsButton().visibility)
    }

    @Test
    fun unpaidInstallBeforeTheEarlyDateIsEarlyAdopter() {
        TunerScreen.start {
            // earlyDate is in milliseconds, so dividing by 1000 gives seconds, and minus 86400
            // puts the first launch one day before it.
            firstLaunchTimestamp = earlyDate / 1000 - 86400
            accountType = AccountStatus.FREE
        }
        assertEquals(AccountStatus.EARLY_ADOPTER, prefs.accountType)
        assertTrue(model.unlockFeatures.value!!)
    }

    @Test
    fun premiumPurchaseUnlocksFeaturesAndHidesRemoveAds() {
        val main = TunerScreen.start {
            // A premium product bought now gives PREMIUM, which both unlocks features and hides
            // the remove-ads button.
            BillingClient.testPurchases = listOf(Purchase(listOf("tuner_violin_premium_1"), System.currentTimeMillis()))
        }.get()
        assertEquals(AccountStatus.PREMIUM, prefs.accountType)
        assertTrue(model.unlockFeatures.value!!)
        assertEquals(View.GONE, main.removeAdsButton().visibility)
    }

    @Test
    fun noAdsPurchaseIsEarlyBuyerBeforeTheEarlyDateAndNoAdsAfter() {
        val main = TunerScreen.start {
            // One millisecond before the early date, a no-ads purchase counts as EARLY_BUYER.
            BillingClient.testPurchases = listOf(Purchase(listOf("tuner_violin_noads_1"), earlyDate - 1))
        }.get()
        assertEquals(AccountStatus.EARLY_BUYER, prefs.accountType)
        assertEquals(View.GONE, main.removeAdsButton().visibility)

        TunerScreen.start {
            // One millisecond after the same date gives NO_ADS, so the boundary sits exactly at
            // earlyDate.
            BillingClient.testPurchases = listOf(Purchase(listOf("tuner_violin_noads_1"), earlyDate + 1))
        }
        assertEquals(AccountStatus.NO_ADS, prefs.accountType)
    }
}
