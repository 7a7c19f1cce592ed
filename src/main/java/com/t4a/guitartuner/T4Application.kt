package com.t4a.guitartuner

import android.app.Activity
import android.app.Application
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.t4a.guitartuner.models.TuningProvider
import com.t4a.guitartuner.utils.AnalyticsManager
import com.t4a.guitartuner.utils.AppOpenManager
import com.t4a.guitartuner.utils.Prefs
import com.t4a.guitartuner.viewmodel.TunerViewModel
import org.koin.android.ext.android.get
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import timber.log.Timber

//Common stuff
//================
val isBeta by lazy { T4Application.isBeta() }
/**
 * Both flags are computed on first read and then cached for the life of the process.
 */
val isTestDevice by lazy { T4Application.isTestDevice() }

class T4Application : Application() {

    private lateinit var appOpenManager: AppOpenManager

    override fun onCreate() {
        super.onCreate()
        if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())

        // A test run creates a new Application per test while Koin is global, so the previous
        // graph is dropped first.
        stopKoin()
        startKoin {
            androidContext(this@T4Application)
            modules(module {
                single { Prefs(androidContext()) }
                single { AnalyticsManager(get()) }
                // The same instance TunerFragment gets from getInstance.
                single { TuningProvider.getInstance(androidContext()) }
                // MainActivity and TunerFragment both use inject(), so one single is shared.
                single { TunerViewModel(get(), get()) }
            })
        }

        appOpenManager = AppOpenManager(this, get())
    }

    /**
     * Shows a fresh app open ad on the given activity. The listener is called once the ad is
     * dismissed or fails to show, or at once when no ad is ready.
     */
    fun showAdIfAvailable(activity: Activity, listener: OnShowAdCompleteListener) {
        val ad = AppOpenManager.appOpenAd
        if (AppOpenManager.isShowingAd || ad == null || !AppOpenManager.isAdAvailable) {
            listener.onShowAdComplete()
            AppOpenManager.fetchAd(null)
            return
        }
        fun done() {
            AppOpenManager.appOpenAd = null
            AppOpenManager.isShowingAd = false
            listener.onShowAdComplete()
            AppOpenManager.fetchAd(null)
        }
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() = done()

            override fun onAdFailedToShowFullScreenContent(adError: AdError) = done()

            override fun onAdShowedFullScreenContent() {
                AppOpenManager.isShowingAd = true
            }
        }
        ad.show(activity)
    }

    interface OnShowAdCompleteListener {
        fun onShowAdComplete()
    }

    companion object {
        // No build type or device list exists in this project, so both are off.
        fun isBeta(): Boolean = false
        fun isTestDevice(): Boolean = false
    }
}
