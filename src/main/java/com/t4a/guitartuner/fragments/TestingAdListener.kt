package com.t4a.guitartuner.fragments

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import timber.log.Timber

/**
 * Only writes each ad callback to the Timber debug log; no other action.
 */
@Suppress("MagicNumber")
class TestingAdListener internal constructor() : AdListener() {
    /**
     * Called when an ad is clicked.
     */
    override fun onAdClicked() {
        Timber.d("TestingAd : onAdClicked")
    }

    /**
     * Called when an ad is closed.
     */
    override fun onAdClosed() {
        Timber.d("TestingAd : onAdClosed")
    }

    /**
     * Called when an ad request failed.
     *
     * @param adError the error for the failed ad
     */
    override fun onAdFailedToLoad(adError: LoadAdError) {
        // Logs the code and message of both the error and its cause; cause fields print as null
        // when absent.
        Timber.d(
            "TestingAd : onAdFailedToLoad: ${adError.code}, ${adError.message}, ${adError.cause?.code}, ${adError.cause?.message}, $adError")
    }

    /**
     * Called when an impression is recorded for an ad.
     */
    override fun onAdImpression() {
        Timber.d("TestingAd : onAdImpression")
    }

    /**
     * Called when an ad is received.
     */
    override fun onAdLoaded() {
        Timber.d("TestingAd : onAdLoaded")
    }

    /**
     * Called when an ad opens an overlay that covers the screen.
     */
    override fun onAdOpened() {
        Timber.d("TestingAd : onAdOpened")
    }
}
