// Stand-in for AdMob (com.google.android.gms.ads): serves no ads; every load keeps what it was given and reports "no fill" on the main looper.
package com.google.android.gms.ads

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout

class AdRequest private constructor(private val networkExtras: Map<Class<*>, Bundle>) {
    fun getNetworkExtrasBundle(adapterClass: Class<*>): Bundle? = networkExtras[adapterClass]

    class Builder {
        private val extras = HashMap<Class<*>, Bundle>()
        fun addNetworkExtrasBundle(adapterClass: Class<*>, networkExtras: Bundle) = apply { extras[adapterClass] = networkExtras }
        fun build() = AdRequest(extras.toMap())
    }

    companion object {
        const val ERROR_CODE_NO_FILL = 3
    }
}

open class AdError(val code: Int, val message: String, val domain: String, val cause: AdError?) {
    override fun toString() = "AdError(code=$code, message=$message, domain=$domain, cause=$cause)"
}

class LoadAdError(code: Int, message: String, domain: String, cause: AdError?) : AdError(code, message, domain, cause) {
    companion object {
        /** Posts [report] with the only answer this stand-in gives: no fill. */
        internal fun postNoFill(report: (LoadAdError) -> Unit) {
            val error = LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads", null)
            Handler(Looper.getMainLooper()).post { report(error) }
        }
    }
}

abstract class AdListener {
    open fun onAdClicked() {}
    open fun onAdClosed() {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
    open fun onAdImpression() {}
    open fun onAdLoaded() {}
    open fun onAdOpened() {}
}

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdShowedFullScreenContent() {}
}

class AdSize(val width: Int, val height: Int) {
    override fun toString() = "${width}x${height}_as"

    companion object {
        /**
         * Height is always 50 here, whereas AdMob works out an adaptive height from the device and
         * the current orientation.
         */
        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) = AdSize(width, 50)
    }
}

/** An empty banner view; its unit id and size can be set once, as with AdMob's. */
class AdView(context: Context) : FrameLayout(context) {
    var adListener: AdListener? = null
    var adUnitId: String? = null
        set(value) {
            check(field == null) { "The ad unit ID can only be set once on AdView." }
            field = value
        }
    var adSize: AdSize? = null
        set(value) {
            check(field == null) { "The ad size can only be set once on AdView." }
            field = value
        }
    var lastRequest: AdRequest? = null
        private set

    fun loadAd(adRequest: AdRequest) {
        check(adUnitId != null && adSize != null) { "The ad size and ad unit ID must be set before loadAd is called." }
        lastRequest = adRequest
        LoadAdError.postNoFill { adListener?.onAdFailedToLoad(it) }
    }
}
