// Stand-in for AdMob app-open ads: load() keeps its unit id and request and reports "no fill", so no AppOpenAd is ever handed out.
package com.google.android.gms.ads.appopen

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError

abstract class AppOpenAd {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    abstract fun show(activity: Activity)

    abstract class AppOpenAdLoadCallback {
        open fun onAdLoaded(ad: AppOpenAd) {}
        open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
    }

    companion object {
        const val APP_OPEN_AD_ORIENTATION_PORTRAIT = 1

        var lastAdUnitId: String? = null
            private set
        var lastRequest: AdRequest? = null
            private set

        @JvmStatic
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, orientation: Int, loadCallback: AppOpenAdLoadCallback) {
            lastAdUnitId = adUnitId
            lastRequest = adRequest
            LoadAdError.postNoFill { loadCallback.onAdFailedToLoad(it) }
        }
    }
}
