// Stand-in for Play Billing (com.android.billingclient): connects, lists the asked SKUs at one plain price, finds no purchase and refuses every purchase flow; only test code may set testPurchases.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class BillingClient private constructor(private val purchasesUpdatedListener: PurchasesUpdatedListener?) {

    object BillingResponseCode {
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val BILLING_UNAVAILABLE = 3
        const val ERROR = 6
        const val ITEM_ALREADY_OWNED = 7
    }

    object SkuType { const val INAPP = "inapp" }

    object ProductType { const val INAPP = "inapp" }

    object ConnectionState {
        const val DISCONNECTED = 0
        const val CONNECTING = 1
        const val CONNECTED = 2
        const val CLOSED = 3
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null
        fun enablePendingPurchases() = this
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun build() = BillingClient(listener)
    }

    companion object {
        /** Test hook: what queryPurchasesAsync reports. Nothing in src/main sets it. */
        @Volatile
        var testPurchases: List<Purchase> = emptyList()

        /** The last purchase flow asked for (it was refused). */
        @Volatile
        var lastBillingFlowParams: BillingFlowParams? = null
            private set

        @JvmStatic
        fun newBuilder(context: Context) = Builder()

        private fun post(block: () -> Unit) {
            Handler(Looper.getMainLooper()).post(block)
        }
    }

    var connectionState = ConnectionState.DISCONNECTED
        private set

    val isReady: Boolean
        get() = connectionState == ConnectionState.CONNECTED

    /**
     * In this stub every connection succeeds, with OK posted to the main looper, and
     * onBillingServiceDisconnected is never called. Play Billing binds to the Play Store service
     * and can report failure or a disconnect.
     */
    fun startConnection(listener: BillingClientStateListener) {
        connectionState = ConnectionState.CONNECTING
        post {
            connectionState = ConnectionState.CONNECTED
            listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
        }
    }

    fun endConnection() {
        connectionState = ConnectionState.CLOSED
    }

    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        // In this stub every requested SKU gets the same fixed price and currency. Play Billing
        // returns the prices configured in the Play Console.
        val details = params.skusList.map { SkuDetails(it, 1_990_000L, "USD") }
        post { listener.onSkuDetailsResponse(BillingResult(BillingResponseCode.OK), details) }
    }

    fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        val purchases = testPurchases.toMutableList()
        post { listener.onQueryPurchasesResponse(BillingResult(BillingResponseCode.OK), purchases) }
    }

    /**
     * In this stub no purchase screen is shown: each call is refused with BILLING_UNAVAILABLE.
     * Play Billing opens the Google Play purchase flow.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        lastBillingFlowParams = params
        val result = BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "Billing is not available")
        post { purchasesUpdatedListener?.onPurchasesUpdated(result, null) }
        return result
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        // In this stub acknowledgement always reports OK without contacting anything.
        post { listener.onAcknowledgePurchaseResponse(BillingResult(BillingResponseCode.OK)) }
    }
}

class BillingResult(val responseCode: Int, val debugMessage: String = "")

class Purchase(
    val products: List<String>,
    val purchaseTime: Long,
    val purchaseState: Int = PurchaseState.PURCHASED,
    val isAcknowledged: Boolean = true,
    val purchaseToken: String = "test-token"
) {
    object PurchaseState {
        const val UNSPECIFIED_STATE = 0
        const val PURCHASED = 1
        const val PENDING = 2
    }
}

class SkuDetails(val sku: String, val priceAmountMicros: Long, val priceCurrencyCode: String)

class SkuDetailsParams private constructor(val skusList: List<String>, val skuType: String) {
    class Builder internal constructor() {
        private var skus: List<String> = emptyList()
        private var type = ""
        fun setSkusList(skusList: List<String>) = apply { skus = skusList.toList() }
        fun setType(type: String) = apply { this.type = type }
        fun build() = SkuDetailsParams(skus, type)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class QueryPurchasesParams private constructor(val productType: String) {
    class Builder internal constructor() {
        private var type = ""
        fun setProductType(productType: String) = apply { type = productType }
        fun build() = QueryPurchasesParams(type)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams private constructor(val skuDetails: SkuDetails?) {
    class Builder internal constructor() {
        private var details: SkuDetails? = null
        fun setSkuDetails(skuDetails: SkuDetails) = apply { details = skuDetails }
        fun build() = BillingFlowParams(details)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class AcknowledgePurchaseParams private constructor(val purchaseToken: String) {
    class Builder internal constructor() {
        private var token = ""
        fun setPurchaseToken(purchaseToken: String) = apply { token = purchaseToken }
        fun build() = AcknowledgePurchaseParams(token)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: MutableList<Purchase>)
}

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}
