/*
 * Robolectric tests that start the tuner screen and check what it sets up for ads and analytics.
 * For a free account they check the banner, its non-personalized request, the interstitial id, and
 * the string-tap counter. For an ad-free purchase they check that the ad area and remove-ads
 * buttons are gone and that no taps are counted. They also check that stored consent turns
 * analytics and crash collection on or off, and that the chosen mic configuration is recorded.
 */
package com.t4a.guitartuner

import android.media.AudioFormat
import android.media.AudioRecord
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.t4a.guitartuner.ui.TunerKeyButton
import com.t4a.guitartuner.utils.AD_ID_ADAPTIVE_BANNER
import com.t4a.guitartuner.utils.AD_ID_INTERSTITIAL
import com.t4a.guitartuner.viewmodel.TunerViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** Ads on the tuner screen and the analytics manager. */
@RunWith(RobolectricTestRunner::class)
class AdsAndAnalyticsTest {

    /**
     * The view model is read through Koin on every access rather than cached, so each assertion
     * sees the instance Koin returns at that moment.
     */
    private val model: TunerViewModel get() = get(TunerViewModel::class.java)

    /**
     * This only searches the direct children of R.id.main for a TunerKeyButton. first() throws if
     * the layout has none there.
     */
    private fun MainActivity.firstStringButton() =
        findViewById<ViewGroup>(R.id.main).let { c -> (0 until c.childCount).map { c.getChildAt(it) } }
            .filterIsInstance<TunerKeyButton>().first()

    /**
     * Idling the main looper runs work the click posted, so the assertions that follow see its
     * effects.
     */
    private fun tap(view: View) { view.performClick(); ShadowLooper.idleMainLooper() }

    @Test
    fun freeAccountGetsABannerAndCountsStringTapsForTheInterstitial() {
        val main = TunerScreen.start().get()
        val container = main.findViewById<FrameLayout>(R.id.adViewContainer)
        assertEquals(View.VISIBLE, container.visibility)
        val banner = container.getChildAt(0) as AdView
        assertEquals(AD_ID_ADAPTIVE_BANNER, banner.adUnitId)
        assertTrue(banner.adSize!!.width > 0)
        // No personalized-ads consent: the request asks for non-personalized ads.
        assertEquals("1", banner.lastRequest!!.getNetworkExtrasBundle(AdMobAdapter::class.java)!!.getString("npa"))
        // Checking the unit id shows that an interstitial load was requested during startup for a
        // free account.
        assertEquals(AD_ID_INTERSTITIAL, InterstitialAd.lastAdUnitId)

        val button = main.firstStringButton()
        // Each tap on a string button adds one to interstitialCounter while the account shows ads.
        repeat(8) { tap(button) }
        assertEquals(8, model.interstitialCounter.value)
        tap(button) // the 9th tap would show the interstitial (none loaded) and starts over
        assertEquals(0, model.interstitialCounter.value)
    }

    @Test
    fun adFreeAccountHasNoBannerAreaNorRemoveAdsButtonsAndCountsNoTaps() {
        val main = TunerScreen.start {
            // A stored purchase of the premium SKU makes the account ad-free before the screen is
            // checked.
            BillingClient.testPurchases = listOf(Purchase(listOf("tuner_violin_premium_1"), System.currentTimeMillis()))
        }.get()
        assertEquals(View.GONE, main.findViewById<View>(R.id.adViewContainer).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.removeAdsButtonTop).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.removeAdsButton).visibility)

        tap(main.firstStringButton())
        // The counter stays 0 because taps are not counted for an ad-free account.
        assertEquals(0, model.interstitialCounter.value)
    }

    @Test
    fun analyticsManagerAppliesConsentAndLogsTheChosenMicConfiguration() {
        // Both flags start opposite to the consent stored below, so the later checks only pass if
        // startup applied that consent. Logs and keys are cleared so only this start's entries are
        // inspected.
        Firebase.analytics.setAnalyticsCollectionEnabled(false)
        Firebase.crashlytics.setCrashlyticsCollectionEnabled(true)
        Firebase.crashlytics.logs.clear()
        Firebase.crashlytics.customKeys.clear()

        TunerScreen.start {
            analyticsEnabled = true
            crashReportsEnabled = false
        }
        assertEquals(true, Firebase.analytics.collectionEnabled)
        assertEquals(false, Firebase.crashlytics.collectionEnabled)
        assertEquals("en", Firebase.crashlytics.customKeys["up_language"])
        // Robolectric's minimum buffers exceed every optimal size, so the lowest rate is the last resort.
        val minBuffer = AudioRecord.getMinBufferSize(11025, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        assertTrue(Firebase.crashlytics.logs.contains(
            "Chosen mic configuration : Mic Configuration valid | SampleRate: 11025, minAudioBufferSize: $minBuffer, frameRate : 4"))
        // The custom keys record the same rate and buffer size as the log line above.
        assertEquals(11025, Firebase.crashlytics.customKeys["sample_rate"])
        assertEquals(minBuffer, Firebase.crashlytics.customKeys["audio_buffer_size"])
    }
}
