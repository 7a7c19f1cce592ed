/*
 * Shows a splash screen for a randomized delay and then opens MainActivity, sometimes putting a
 * full-screen ad in between. onCreate fixes an absolute launch time, starts a remote config fetch
 * and picks a branch: grace period or an account without ads waits out the delay and starts
 * MainActivity, while an ad account rolls 1 to 100 against a remote config percentage to choose an
 * interstitial loaded here or the application's app open ad. Either ad is held back until the
 * launch time. The ad callbacks then start MainActivity at once. launchAppAtInMillis and
 * interstitialAd are the state shared between onCreate and these callbacks.
 */
package com.t4a.guitartuner

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.t4a.guitartuner.utils.AD_ID_INTERSTITIAL_APP_OPEN
import com.t4a.guitartuner.utils.AppOpenManager
import com.t4a.guitartuner.utils.BASE_LOAD_TIME
import com.t4a.guitartuner.utils.Prefs
import com.t4a.guitartuner.utils.RANDOM
import com.t4a.guitartuner.utils.futureDateInMillisToDeltaInMillis
import com.t4a.guitartuner.utils.now
import org.koin.android.ext.android.inject
import timber.log.Timber
import java.util.Date

class SplashActivity : AppCompatActivity() {

    private val prefs: Prefs by inject()
    /**
     * Absolute time at which MainActivity should open, set once in onCreate. Each callback turns
     * it back into a remaining delay with futureDateInMillisToDeltaInMillis, so load time spent on
     * an ad counts against the splash delay instead of adding to it.
     */
    private var launchAppAtInMillis: Long = 0L
    /**
     * Holds the loaded interstitial from onAdLoaded until showInterstitial runs. It is set to null
     * when a load fails and once the ad has been shown.
     */
    private var interstitialAd: InterstitialAd? = null

    /**
     * Attached to the interstitial in onAdLoaded. The ad is only shown after the launch time has
     * been reached, so both dismissal and a failure to show open MainActivity with no further
     * delay.
     */
    private val interstitialFullScreenContentCallback =
        object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                Timber.v("AppOpenInterstitial : onAdDismissedFullScreenContent")
                Timber.d("AppOpenManager : we're starting the activity after showing interstitial")
                startMainActivityAfterXMillis(0)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // Called when fullscreen content failed to show.
                Timber.v("AppOpenInterstitial : onAdFailedToShowFullScreenContent")
                startMainActivityAfterXMillis(0)
            }

            override fun onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
                // Make sure to set your reference to null so you don't
                // show it a second time.
                Timber.v("AppOpenInterstitial : onAdShowedFullScreenContent")
                interstitialAd = null
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        Timber.v("Lifecycle - SplashActivity.onCreate()")
        super.onCreate(savedInstanceState)

        //make it a 4 seconds splash screen
        //Let's add a random duration between 0 and 1.5 seconds
        val randomTime = (0L..1500L).random(RANDOM)

        Timber.d("DebugRandom : randomTime is $randomTime")

        // Worked example: if now() is T and randomTime is 800, the launch time is T +
        // BASE_LOAD_TIME + 800. randomTime is drawn from 0 to 1500 inclusive.
        launchAppAtInMillis = now() + BASE_LOAD_TIME + randomTime

        Timber.d("SplashActivity : we need to launch at $launchAppAtInMillis, it's currently ${now()}")

        //the remote config value is the percentage of launches that get an interstitial instead of an AppOpen ad
        val remoteConfig = Firebase.remoteConfig
        val configSettings = remoteConfigSettings {
            // Fetched values stay cached for an hour, so launches within that hour reuse them and
            // skip the network.
            minimumFetchIntervalInSeconds = 3600
        }
        remoteConfig.setConfigSettingsAsync(configSettings)


        // With a default of 0, the check r < 0 can never pass because r is at least 1. Until a
        // fetched value is active, ad accounts always get the app open ad.
        remoteConfig.setDefaultsAsync(
            mapOf(
                "use_interstitial_app_open_percent_violin" to 0L
            )
        )

        // The fetch runs asynchronously and its result is only logged. The getLong read further
        // down happens synchronously in this same call, so it sees the values active before this
        // fetch, either the defaults or values activated on an earlier launch.
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {

                    val updated = task.result
                    Timber.d("DebugRemoteConfig params updated: $updated")
                    val remoteConfigValue =
                        remoteConfig.getLong("use_interstitial_app_open_percent_violin")
                    Timber.d("DebugRemoteConfig value after update is $remoteConfigValue")
                } else {
                    Timber.d("DebugRemoteConfig params update failed")
                }
            }


        setContentView(R.layout.activity_splash_screen)
        // Hide the status bar
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // The grace period is checked first, so it skips ads even for accounts that would
        // otherwise see them.
        if (prefs.gracePeriod) {
            Timber.d("AppOpenManager : we're in grace period")
            startMainActivityAfterXMillis(futureDateInMillisToDeltaInMillis(launchAppAtInMillis))
        } else if (prefs.accountType.shouldShowAds()) {
            Timber.d("AppOpenManager : we need to show ads")
            //let's get a random value (1 to 100)
            val r = (1..100).random(RANDOM)
            val use_interstitial_app_open_percent_violin =
                remoteConfig.getLong("use_interstitial_app_open_percent_violin")
            Timber.d("DebugRemoteConfig value is $use_interstitial_app_open_percent_violin")

            //let's see if this person gets an interstitial or a normal AppOpenAd
            if (r < use_interstitial_app_open_percent_violin) {
                Timber.d("DebugRemoteConfig we need to show an interstitial since r is $r")
                //let's load an interstitial
                Timber.v("DebugAppOpenInterstitial : starting to load interstitial ad")
                //let's load an interstitial ad
                Timber.d("AppOpenManager : we're loading an interstitial ad")
                val extras = Bundle()
                // The extra "npa" set to "1" is the AdMob network extra that asks for
                // non-personalized ads. It is added only when the user has turned personalized ads
                // off.
                if (!prefs.showPersonalizedAds) extras.putString("npa", "1")

                InterstitialAd.load(
                    this,
                    AD_ID_INTERSTITIAL_APP_OPEN,
                    AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter::class.java, extras).build(),
                    object : InterstitialAdLoadCallback() {
                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            // Handle the error
                            Timber.v("DebugAppOpenInterstitial : onAdFailedToLoad")
                            Timber.d("AppOpenManager : interstitial ad failed to load")
                            interstitialAd = null
                            Timber.d("AppOpenManager : we're starting the activity after ${launchAppAtInMillis - now()} ms")
                            // With no interstitial, the launch still waits for the remaining part
                            // of the planned delay.
                            startMainActivityAfterXMillis(futureDateInMillisToDeltaInMillis(launchAppAtInMillis))
                        }

                        override fun onAdLoaded(newinterstitialAd: InterstitialAd) {
                            Timber.v("DebugAppOpenInterstitial : onAdLoaded")
                            Timber.d("AppOpenManager : interstitial ad loaded")
                            interstitialAd = newinterstitialAd
                            interstitialAd?.fullScreenContentCallback =
                                interstitialFullScreenContentCallback
                            // wait until the planned launch time
                            Handler(Looper.getMainLooper()).postDelayed({
                                showInterstitial()
                            }, futureDateInMillisToDeltaInMillis(launchAppAtInMillis))

                        }
                    })

            } else {
                Timber.d("DebugRemoteConfig we need to show a normal appopen  since r is $r")
                Timber.d("AppOpenManager : we're showing a normal appopen")
                // wait until the planned launch time
                val activity = this
                // After the delay this hands off to T4Application.showAdIfAvailable. When no app
                // open ad is ready, that method calls the listener at once, so MainActivity still
                // starts. It also requests a fresh ad in either case.
                Handler(Looper.getMainLooper()).postDelayed({
                    (application as T4Application).showAdIfAvailable(
                        activity,
                        object :
                            T4Application.OnShowAdCompleteListener {
                            override fun onShowAdComplete() {
                                Timber.d("AppOpenManager : we're starting the activity after showing the ad")
                                startMainActivityAfterXMillis(0)
                            }
                        })
                }, futureDateInMillisToDeltaInMillis(launchAppAtInMillis))
            }
        } else {
            Timber.d("SplashActivity : we don't want to show ads")
            startMainActivityAfterXMillis(futureDateInMillisToDeltaInMillis(launchAppAtInMillis))
        }
    }

    /**
     * On dismissal, this clears AppOpenManager's shared ad and showing flag and requests the next
     * ad before starting MainActivity. The showing flag set in onAdShowedFullScreenContent is what
     * stops a second app open ad from being shown while this one is up.
     */
    private val appOpenFullScreenContentCallback = object : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            Timber.v("Lifecycle - SplashActivity.onAdDismissedFullScreenContent()")
            AppOpenManager.appOpenAd = null
            AppOpenManager.isShowingAd = false
            AppOpenManager.fetchAd(null)
            startMainActivityAfterXMillis(0)
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            Timber.v("Lifecycle - SplashActivity.onAdFailedToShowFullScreenContent()")
            startMainActivityAfterXMillis(0)
        }

        override fun onAdShowedFullScreenContent() {
            Timber.v("Lifecycle - SplashActivity.onAdShowedFullScreenContent()")
            AppOpenManager.isShowingAd = true
        }
    }

    /**
     * Does nothing when interstitialAd is null. Otherwise the ad's attached callback takes over
     * from here.
     */
    private fun showInterstitial() {
        interstitialAd?.show(this)
    }

    /**
     * Loads into AppOpenManager's shared fields, recording the load time next to the ad. It then
     * waits until the launch time to show the ad with appOpenFullScreenContentCallback. A failed
     * load falls back to starting MainActivity at the planned time.
     */
    private val loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {

        override fun onAdLoaded(ad: AppOpenAd) {
            Timber.v("Lifecycle - SplashActivity.onAdLoaded()")
            AppOpenManager.appOpenAd = ad
            AppOpenManager.loadTime = Date().time
            Handler(Looper.getMainLooper()).postDelayed({
                AppOpenManager.showAdIfAvailable(appOpenFullScreenContentCallback)
            }, futureDateInMillisToDeltaInMillis(launchAppAtInMillis))
        }

        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            Timber.v("Lifecycle - SplashActivity.onAdFailedToLoad()")
            startMainActivityAfterXMillis(futureDateInMillisToDeltaInMillis(launchAppAtInMillis))
        }
    }


    /**
     * A value of exactly 0 starts MainActivity and finishes the splash right away. Finishing it
     * keeps Back from returning to the splash. Any other value, including a negative one, goes
     * through a main-looper Handler. The posted runnable keeps a reference to this activity until
     * it runs.
     */
    internal fun startMainActivityAfterXMillis(ms: Long) {
        Timber.v("Lifecycle - SplashActivity.StartMainActivityAfterXMillis : $ms")
        Timber.d("AppOpenManager : we'll start the main activity after $ms ms")
        if (ms == 0L) {
            Timber.d("AppOpenManager : starting main activity RIGHT NOW")
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            val activity = this
            Handler(Looper.getMainLooper()).postDelayed({
                Timber.d("AppOpenManager : starting main activity after delay")
                activity.startActivity(Intent(activity, MainActivity::class.java))
                activity.finish()
            }, ms)
        }
    }

    /**
     * The lifecycle overrides from here to the end only log, then delegate to the superclass.
     */
    override fun onResume() {
        Timber.v("Lifecycle - SplashActivity.onResume()")

        super.onResume()
    }

    override fun onPause() {
        Timber.v("Lifecycle - SplashActivity.onPause()")
        super.onPause()
    }

    override fun onDestroy() {
        Timber.v("Lifecycle - SplashActivity.onDestroy()")
        super.onDestroy()
    }


    override fun onStop() {
        Timber.v("Lifecycle - SplashActivity.onStop()")
        super.onStop()
    }


}
