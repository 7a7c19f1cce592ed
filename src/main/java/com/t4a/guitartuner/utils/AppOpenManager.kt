/*
 * Loads and shows Google Mobile Ads app open ads when the process comes to the foreground.
 * Building an instance stores the application and Prefs in companion fields, registers for
 * activity callbacks and observes the process lifecycle. It must therefore exist before fetchAd or
 * showAdIfAvailable run, because they dereference those fields with !!. Activity callbacks keep
 * currentActivity pointing at the last started or resumed activity. On each process ON_START, if
 * Prefs reports no grace period and an account type that shows ads, it prefetches while the splash
 * screen is current and otherwise shows a cached ad, falling back to a fetch.
 */
package com.t4a.guitartuner.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.appopen.AppOpenAd
import com.t4a.guitartuner.SplashActivity
import com.t4a.guitartuner.T4Application
import java.util.Date
import timber.log.Timber

/** Prefetches App Open Ads. */
class AppOpenManager(
    myApplication: T4Application,
    prefs: Prefs,
) : LifecycleEventObserver, Application.ActivityLifecycleCallbacks {

    /**
     * All state is held in the companion, so building a second instance replaces the application
     * and Prefs used by every caller.
     */
    init {
        Timber.d("AppOpenManager Initializing")
        AppOpenManager.myApplication = myApplication
        AppOpenManager.prefs = prefs
        AppOpenManager.myApplication!!.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        Timber.d("AppOpenManager : grace period is ${prefs!!.gracePeriod}")
        Timber.d("AppOpenManager : account type is ${prefs!!.accountType}")
        // ProcessLifecycleOwner sends ON_START when the app as a whole enters the foreground, not
        // on each activity start.
        if (event == Lifecycle.Event.ON_START && !prefs!!.gracePeriod && prefs!!.accountType.shouldShowAds()) {
            // On the splash screen this only starts a load and does not show anything.
            if (currentActivity is SplashActivity) {
                fetchAd(null)
            } else {
                showAdIfAvailable(null)
            }
        }
    }

    override fun onActivityStarted(
        activity: Activity,
    ) {
        currentActivity = activity
    }

    override fun onActivityResumed(
        activity: Activity,
    ) {
       currentActivity = activity
    }

    override fun onActivityDestroyed(
        activity: Activity,
    ) {
        // Any destroyed activity clears the field, even one that is not current. In that case
        // showAdIfAvailable finds it null and shows nothing.
        currentActivity = null
    }

    companion object {
        var appOpenAd: AppOpenAd? =null
        var loadCallback: AppOpenAd.AppOpenAdLoadCallback? = null
        var currentActivity: Activity?= null
        var prefs : Prefs?= null
        var myApplication: T4Application? = null
        var isShowingAd = false
            set(value) {
                if (value) Timber.d("SplashActivity : we're currently showing an ad") else Timber.d("SplashActivity : we've stopped showing an ad")
                field = value
            }
        /**
         * With loadTime at 0, the elapsed time is the whole epoch time, far above four hours. An
         * ad therefore counts as available only once loadTime holds its actual load time.
         */
        var loadTime: Long = 0

        private fun getAdRequest(): AdRequest {
            return AdRequest.Builder().build()
        }
        /**
         * Check if ad exists and can be shown.
         */
        val isAdAvailable: Boolean
            get() = appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4)
        /**
         * Returns early while a fresh ad is cached. Otherwise it starts an asynchronous portrait
         * load and passes the result to the caller's callback, or to FetchAdLoadCallback when none
         * is given.
         */
        fun fetchAd(loadCallback: AppOpenAd.AppOpenAdLoadCallback?) {
            // If an ad is already available, do not load another one.
            if (isAdAvailable) return
            if (loadCallback!=null) {
                AppOpenAd.load(
                    myApplication!!.applicationContext,
                    AD_ID_APP_OPEN, getAdRequest(),
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    loadCallback
                )
            } else {
                AppOpenAd.load(
                    myApplication!!.applicationContext,
                    AD_ID_APP_OPEN, getAdRequest(),
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    FetchAdLoadCallback()
                )
            }
        }
        /**
         * An ad is shown only if none is already showing and the cached one is under four hours
         * old. Otherwise it requests a new one, which fetchAd skips if a fresh ad is still cached,
         * for example while one is on screen.
         */
        fun showAdIfAvailable(fullScreenContentCallback: FullScreenContentCallback?) {
            if (!isShowingAd && isAdAvailable) {
                if (fullScreenContentCallback != null) {
                    appOpenAd?.fullScreenContentCallback = fullScreenContentCallback
                } else {
                    appOpenAd?.fullScreenContentCallback = ShowAdFullScreenContentCallback()
                }
                // With no current activity, nothing is shown and no fetch is made either.
                currentActivity?.let { appOpenAd?.show(it) }
            } else {
                fetchAd(null)
            }
        }

        /**
         * Check if ad is not expired.
         * @param numHours that has passed
         * @return True if the ad was loaded less than numHours ago.
         */
        private fun wasLoadTimeLessThanNHoursAgo(numHours: Long) : Boolean {
            // For example, an ad loaded 3 hours ago gives 10,800,000 ms, which is below 14,400,000
            // ms for numHours 4, so the result is true. At exactly 4 hours the result is false.
            val dateDifference: Long = Date().time - loadTime
            val numMilliSecondsPerHour: Long = 3600000
            return dateDifference < numMilliSecondsPerHour * numHours
        }

        /**
         * Load callback used when no callback is given to fetchAd.
         */
        private class FetchAdLoadCallback : AppOpenAd.AppOpenAdLoadCallback() {
        }
        /** Full screen content callback used when no callback is given to showAdIfAvailable.  */
        private class ShowAdFullScreenContentCallback : FullScreenContentCallback() {
        }
    }

    /**
     * The remaining callbacks are required by Application.ActivityLifecycleCallbacks and do
     * nothing here.
     */
    override fun onActivityCreated(
        activity: Activity,
        savedInstanceState: Bundle?,
    ) {
    }

    override fun onActivityPaused(
        activity: Activity,
    ) {
    }

    override fun onActivitySaveInstanceState(
        activity: Activity,
        outState: Bundle,
    ) {
    }

    override fun onActivityStopped(
        activity: Activity,
    ) {
    }
}
