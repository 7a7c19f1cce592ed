/*
 * Robolectric tests for the privacy consent flow and the pro dialog. The first two start the
 * screen without stored consent and drive the bottom sheet. Agree stores all three consents and
 * asks for the mic. Options opens the privacy screen, which shows the stored choices and saves
 * edits only on its button. The rest open the pro dialog from each of its three entry points and
 * check which offers and prices it shows for free, no-ads and early-adopter accounts. They also
 * check which SKU each buy button starts a billing flow for, and that the account type stays the
 * same afterwards.
 */
package com.t4a.guitartuner

import android.Manifest
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.t4a.guitartuner.TunerScreen.prefs
import com.t4a.guitartuner.fragments.ProDialogFragment
import com.t4a.guitartuner.ui.dialogs.ProDialog
import com.t4a.guitartuner.utils.AccountStatus
import com.t4a.guitartuner.viewmodel.TunerViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** Privacy consent (sheet and GdprFragment), pro dialog offers and purchases. */
@RunWith(RobolectricTestRunner::class)
class ConsentAndProTest {

    /**
     * Returns the id of the nav graph destination now shown, or null if the controller has none.
     */
    private fun MainActivity.destination() =
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController.currentDestination?.id

    /**
     * The main looper is idled after the click so that navigation and dialog changes have happened
     * before the caller asserts.
     */
    private fun MainActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun untilConsent_theSheetShows_andAgreeStoresAllConsentsAndAsksForTheMic() {
        // The mic is not granted and no consent is stored, so startup both shows the consent sheet
        // and leaves the permission request unanswered.
        val main = TunerScreen.start(grantMic = false, consent = false).get()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        assertTrue(sheet.isShowing)
        val model = get<TunerViewModel>(TunerViewModel::class.java)
        assertNull(model.micPermissionGranted.value) // asked, not answered yet

        // Granting before Agree means the permission check that follows consent finds RECORD_AUDIO
        // granted, which sets micPermissionGranted to true.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        sheet.findViewById<View>(R.id.snackbar_gdpr_agree)!!.performClick()
        ShadowLooper.idleMainLooper()

        assertFalse(sheet.isShowing)
        // Agree sets all three consents to true and records the consent version as 5.
        assertEquals(listOf(true, true, true, 5),
            listOf(prefs.analyticsEnabled, prefs.crashReportsEnabled, prefs.showPersonalizedAds, prefs.gdprCompletedVersion))
        assertEquals(true, model.micPermissionGranted.value)
        assertEquals(R.id.tunerFragment, main.destination())
    }

    @Test
    fun optionsOpensThePrivacyScreen_fromStoredChoices_arrowsToggleExplanations_saveStoresAndGoesBack() {
        // The stored choices are analytics off, crash reports on, and personalized ads off. The
        // privacy screen's checkboxes are expected to show exactly these.
        val main = TunerScreen.start(consent = false) { analyticsEnabled = false; crashReportsEnabled = true; showPersonalizedAds = false }.get()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        // This opens the privacy screen from the sheet. It is defined locally because the sheet
        // must be shown again and reopened after backing out.
        fun options() {
            assertTrue(sheet.isShowing)
            sheet.findViewById<View>(R.id.snackbar_gdpr_options)!!.performClick()
            ShadowLooper.idleMainLooper()
            assertFalse(sheet.isShowing)
            assertEquals(R.id.gdprFragment, main.destination())
        }
        options()
        main.onBackPressed() // leaving without saving: no consent yet, so the sheet comes back
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.tunerFragment, main.destination())
        options()

        val boxes = listOf(R.id.gdprCheckbox1, R.id.gdprCheckbox2, R.id.gdprCheckbox3).map { main.findViewById<CheckBox>(it) }
        // The boxes map in order to analytics, crash reports and personalized ads, matching the
        // stored false, true, false.
        assertEquals(listOf(false, true, false), boxes.map { it.isChecked })

        val info = main.findViewById<View>(R.id.gdprMoreInfo2)
        assertEquals(View.GONE, info.visibility)
        // Tapping the arrow twice checks that it toggles the explanation rather than only opening
        // it.
        main.click(R.id.imageButton2)
        assertEquals(View.VISIBLE, info.visibility)
        main.click(R.id.imageButton2)
        assertEquals(View.GONE, info.visibility)

        main.click(R.id.gdprTitle1) // a title toggles its checkbox
        boxes[1].performClick()
        assertEquals(0, prefs.gdprCompletedVersion) // nothing stored before save
        main.click(R.id.gdprButton)

        // Worked through: the title tap turns box 1 from false to true, and the click turns box 2
        // from true to false. Box 3 stays false, so saving stores true, false, false with version
        // 5.
        assertEquals(listOf(true, false, false, 5),
            listOf(prefs.analyticsEnabled, prefs.crashReportsEnabled, prefs.showPersonalizedAds, prefs.gdprCompletedVersion))
        assertEquals(R.id.tunerFragment, main.destination())
        assertFalse(sheet.isShowing) // back on the tuner, consent given: no sheet again
        // No dialog other than the original sheet is showing after save.
        assertTrue(ShadowDialog.getShownDialogs().none { it !== sheet && it.isShowing })
    }

    /**
     * This asserts the pro dialog is the current destination. It then fetches the single
     * ProDialogFragment from the nav host's child fragments and returns its dialog, which must be
     * showing.
     */
    private fun MainActivity.proDialog(): ProDialog {
        assertEquals(R.id.proDialogFragment, destination())
        val host = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return (host.childFragmentManager.fragments.filterIsInstance<ProDialogFragment>().single().dialog as ProDialog)
            .also { assertTrue(it.isShowing) }
    }

    /**
     * These helpers read a view's text or visibility by id so the offer checks below stay one line
     * each.
     */
    private fun ProDialog.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun ProDialog.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /** Taps a buy button; the stand-in refuses the flow it was given for that SKU. */
    private fun ProDialog.buy(id: Int): String? {
        // Remembering the previous params lets a tap that starts no billing flow return null
        // instead of an older SKU.
        val before = BillingClient.lastBillingFlowParams
        findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
        // The SKU is only returned when the tap produced a new params object, compared by
        // identity.
        return BillingClient.lastBillingFlowParams?.takeIf { it !== before }?.skuDetails?.sku
    }

    @Test
    fun freeAccount_removeAdsButtonOpensBothOffersWithStoredPrices_andBuyingProIsRefused() {
        val main = TunerScreen.start().get()
        // A default start with no purchases and no early first launch gives a free account.
        assertEquals(AccountStatus.FREE, prefs.accountType)
        main.click(R.id.removeAdsButtonTop)
        val dialog = main.proDialog()

        assertEquals("Buy Pro Version - ${prefs.priceLocalizedPremium}", dialog.text(R.id.buyProButton))
        assertEquals("Remove Ads - ${prefs.priceLocalizedNoAds}", dialog.text(R.id.adFreeButton))
        assertFalse(prefs.priceLocalizedPremium == "N/A") // the prices the billing query stored
        assertTrue(dialog.text(R.id.message2).contains("don't unlock access to premium features"))
        // A free account sees both offers: the Pro message and button, the divider text, and the
        // ad-free message and button.
        assertTrue(listOf(R.id.message, R.id.buyProButton, R.id.dividerText, R.id.message2, R.id.adFreeButton).all { dialog.shown(it) })

        // Each buy button starts a flow for its own SKU. The premium and no-ads SKUs are distinct,
        // so the two results tell the buttons apart.
        assertEquals("tuner_violin_premium_1", dialog.buy(R.id.buyProButton))
        assertEquals("tuner_violin_noads_1", dialog.buy(R.id.adFreeButton))
        // The account stays FREE because neither flow completed a purchase.
        assertEquals(AccountStatus.FREE, prefs.accountType)
    }

    @Test
    fun noAdsAccount_settingsButtonOffersOnlyTheUpgrade_andTheAccountStaysNoAds() {
        val main = TunerScreen.start {
            BillingClient.testPurchases = listOf(Purchase(listOf("tuner_violin_noads_1"), System.currentTimeMillis()))
        }.get()
        // A stored no-ads purchase gives the NO_ADS account type before the dialog is opened.
        assertEquals(AccountStatus.NO_ADS, prefs.accountType)
        main.click(R.id.removeAdsButton)
        val dialog = main.proDialog()

        assertEquals("Upgrade to Pro Version - ${prefs.priceLocalizedUpgrade}", dialog.text(R.id.buyProButton))
        assertTrue(dialog.shown(R.id.buyProButton))
        // The ad-free half and its divider text are hidden because this account already owns that
        // purchase.
        assertFalse(listOf(R.id.dividerText, R.id.message2, R.id.adFreeButton).any { dialog.shown(it) })

        // For a no-ads account the Pro button starts the upgrade SKU, not the premium one.
        assertEquals("tuner_violin_upgrade_1", dialog.buy(R.id.buyProButton))
        assertEquals(AccountStatus.NO_ADS, prefs.accountType)
    }

    @Test
    fun earlyAdopter_bannerOpensOnlyTheAdFreeOffer_withoutThePremiumCaveat() {
        val main = TunerScreen.start { firstLaunchTimestamp = 1_600_000_000L }.get() // before the violin cut-off
        assertEquals(AccountStatus.EARLY_ADOPTER, prefs.accountType)
        main.click(R.id.removeAdsBannerView)
        val dialog = main.proDialog()

        // An early adopter sees neither the Pro message and button nor the divider text. Only the
        // ad-free offer remains, with its own message text.
        assertFalse(listOf(R.id.message, R.id.buyProButton, R.id.dividerText).any { dialog.shown(it) })
        assertEquals("Remove every ad with a one time payment.\n", dialog.text(R.id.message2))
        assertEquals("Remove Ads - ${prefs.priceLocalizedNoAds}", dialog.text(R.id.adFreeButton))

        // The ad-free button still starts the no-ads SKU. The early-adopter status is left
        // unchanged by the tap.
        assertEquals("tuner_violin_noads_1", dialog.buy(R.id.adFreeButton))
        assertEquals(AccountStatus.EARLY_ADOPTER, prefs.accountType)
    }
}
