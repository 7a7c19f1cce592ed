/*
 * Keeps one Google Play Billing connection per activity and turns the user's in-app purchases into
 * an account status saved in Prefs. Construction starts the connection, and a successful setup
 * loads product details into the skus map and then queries owned purchases. Purchase results from
 * the query, from the purchase flow and from an already-owned response all go through
 * handlePurchases. handlePurchases acknowledges new purchases, works out the status and asks
 * MainActivity to refresh. A lost connection is retried one second later on the main looper.
 */
package com.t4a.guitartuner.billing

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.t4a.guitartuner.MainActivity
import com.t4a.guitartuner.utils.AccountStatus
import com.t4a.guitartuner.utils.EARLY_ADOPTER_DATE
import com.t4a.guitartuner.utils.SKU_IN_APP_LIST
import com.t4a.guitartuner.utils.Prefs
import com.t4a.guitartuner.utils.formatPrice
import timber.log.Timber

class BillingRepository private constructor(private val activity: Activity, val prefs: Prefs) :
    PurchasesUpdatedListener,
    BillingClientStateListener,
    PurchasesResponseListener {

    /**
     * Built with this object as the purchases listener, so every purchase-flow result comes back
     * to onPurchasesUpdated.
     */
    private val billingClient: BillingClient =
        BillingClient.newBuilder(activity.applicationContext)
            .enablePendingPurchases()
            .setListener(this)
            .build()

    /**
     * Filled only by the querySkuDetailsAsync callback and read by buySku, so purchases can't
     * start until that callback has run.
     */
    private var skus = HashMap<String, SkuDetails>()

    private var resetPurchases = false

    companion object {
        @Volatile
        private var INSTANCE: BillingRepository? = null

        fun getInstance(activity: Activity, prefs: Prefs): BillingRepository {
            // A new MainActivity (after the last one was destroyed and its client ended) gets a
            // fresh repository; purchase results go to the activity that asked.
            if (INSTANCE?.activity != activity) {
                // The activity is checked again under the lock so two threads that both saw a
                // different activity create only one repository.
                synchronized(this) {
                    Timber.d("BillingTesting : creating BillingRepository instance")
                    if (INSTANCE?.activity != activity) {
                        INSTANCE = BillingRepository(activity, prefs)
                    }
                }
            }
            return INSTANCE!!
        }
    }

    init {
        // The client is built before init runs, so the connection can start here; setup results
        // arrive later in onBillingSetupFinished.
        connectBillingClient(billingClient)
    }

    override fun onBillingSetupFinished(result: BillingResult) {
        Timber.d("BillingTesting : BillingRepository.onBillingSetupFinished")
        if(result.responseCode == BillingClient.BillingResponseCode.OK) {
            Timber.d("BillingTesting : BillingClient is OK, calling queryInAppProducts() and queryPurchases()")
            // Both queries run only after an OK setup; a failed setup just logs and does not
            // retry.
            queryInAppProducts()
            queryPurchases()
        } else {
            Timber.d("BillingTesting : BillingClient is not OK, responseCode is ${result.responseCode}")
        }
    }

    private fun queryInAppProducts() {
        Timber.d("BillingTesting : BillingRepository.queryInAppProducts()")
        val skuDetailsParams = SkuDetailsParams.newBuilder().setSkusList(SKU_IN_APP_LIST).setType(
            BillingClient.SkuType.INAPP).build()
        // A null details list does nothing, and ids outside the three known products are skipped,
        // so they can never be bought through buySku.
        billingClient.querySkuDetailsAsync(skuDetailsParams) {billingResult, skuDetailsList ->

            Timber.d("BillingTesting : BillingRepository.querySkuDetailsAsync callback")

            skuDetailsList?.forEach {
                sku ->
                Timber.d("BillingTesting : getting details for sku ${sku.sku}")
                when (sku.sku) {
                    "tuner_violin_premium_1" -> {
                        skus["tuner_violin_premium_1"] = sku
                        // Micros are divided by one million before formatting, so 2990000 micros
                        // becomes 2.99 in the product's currency.
                        prefs.priceLocalizedPremium = formatPrice(
                            sku.priceAmountMicros.toDouble()/1000000,
                            sku.priceCurrencyCode
                        )
                    }
                    "tuner_violin_upgrade_1" -> {
                        skus["tuner_violin_upgrade_1"] = sku
                        prefs.priceLocalizedUpgrade = formatPrice(
                            sku.priceAmountMicros.toDouble()/1000000,
                            sku.priceCurrencyCode
                        )
                    }

                    "tuner_violin_noads_1" -> {
                        skus["tuner_violin_noads_1"] = sku
                        prefs.priceLocalizedNoAds = formatPrice(
                            sku.priceAmountMicros.toDouble()/1000000,
                            sku.priceCurrencyCode
                        )
                    }
                }

            }
        }
    }

    fun queryPurchases() {
        Timber.d("BillingTesting : BillingRepository.queryPurchases()")

        // When the client isn't ready this only logs, and the stored account status stays as it
        // was.
        if (billingClient.isReady) {

            Timber.d("BillingTesting : billingClient is ready")

            val queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build()

            // The response code is not read; the purchase list is passed on as it is.
            billingClient.queryPurchasesAsync(queryPurchasesParams) { _, purchases ->

                handlePurchases(purchases)

            }

        } else {
            Timber.d("BillingTesting : billingClient isn't ready : ${billingClient.connectionState}")
        }
    }

    private fun launchPurchaseFlow(skuDetails: SkuDetails) {
        Timber.d("BillingTesting : BillingRepository.launchPurchaseFlow()")

        val flowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetails)
            .build()
        // The flow runs on the activity given to this repository, and its result comes back
        // through onPurchasesUpdated.
        billingClient.launchBillingFlow(activity, flowParams)
    }

    /**
     * Does nothing but log when the product's details have not loaded yet, for example right after
     * launch or after a failed setup.
     */
    fun buySku(sku: String) {

        Timber.d("BillingTesting : buying sku $sku")

        // Skus are initialized by the queryInAppProducts function

        if (skus[sku] != null) {
            Timber.d("BillingTesting : sku $sku exists, calling launchPurchaseFlow()")
            launchPurchaseFlow(skus[sku]!!)
        } else {
            Timber.d("BillingTesting : sku $sku doesn't exists, that shouldn't happen")
        }
    }

    /**
     * Rebuilds the account status from scratch on each call, so an empty list, or one holding only
     * pending purchases, sets the status to early adopter or free.
     */
    private fun handlePurchases(purchases: List<Purchase>) {

        Timber.d("BillingTesting : BillingRepository.handlePurchases()")

        var premium = false
        var noAds = false
        // Starts as the current time and is replaced only by the purchase time of a no-ads
        // product; with several such purchases, the last one in the list wins.
        var currentTime = System.currentTimeMillis()

        Timber.d("BillingTesting : checking each purchase one by one")

        for (purchase in purchases) {

            Timber.d("BillingTesting : checking purchase ${purchase.products.joinToString(",")}")

            // If purchased (not pending)
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {

                Timber.d("BillingTesting : that purchase was actually purchased")

                // Acknowledge purchase
                if (!purchase.isAcknowledged) {
                    Timber.d("BillingTesting : that purchase wasn't acknowledged, call acknowledgePurchase now")
                    // Acknowledgement is only started here; its result is logged and does not hold
                    // back the status update below.
                    acknowledgePurchase(purchase)
                } else {
                    Timber.d("BillingTesting : that purchase was already acknowledged")
                }

                Timber.d("BillingTesting : checking each product in that purchase")

                // Check what kind of sku was bought
                for (product in purchase.products) {
                    Timber.d("BillingTesting : checking product $product")
                    // Premium and upgrade both grant premium, and product ids not listed here
                    // grant nothing.
                    when (product) {
                        "tuner_violin_premium_1" -> {
                            Timber.d("BillingTesting : sku is either upgrade or premium, set the premium variable to true")
                            premium = true
                        }
                        "tuner_violin_upgrade_1" -> {
                            Timber.d("BillingTesting : sku is either upgrade or premium, set the premium variable to true")
                            premium = true
                        }
                        "tuner_violin_noads_1" -> {
                            Timber.d("BillingTesting : sky is no_ads, set noAds to true and store the purchase time ${purchase.purchaseTime}")
                            noAds = true
                            currentTime = purchase.purchaseTime
                        }
                    }
                }

            } else {

                Timber.d("BillingTesting : that purchase wasn't purchased, state is ${purchase.purchaseState}")


            }

        }

        // Premium outranks no-ads, so a user who owns both is saved as premium.
        if(premium) {

            Timber.d("BillingTesting : account type is premium")

            prefs.accountType = AccountStatus.PREMIUM

        } else if (noAds) {

            Timber.d("BillingTesting : account type is no_ads")


            // Example: a no-ads purchase made before the violin early-adopter date gives
            // EARLY_BUYER, and one made on or after it gives NO_ADS. The !! throws if the map has
            // no violin entry.
            if(currentTime < EARLY_ADOPTER_DATE["violin"]!!){
                Timber.d("BillingTesting : account type is an early_buyer")

                prefs.accountType = AccountStatus.EARLY_BUYER
            } else {
                Timber.d("BillingTesting : account type is standard no_ads")

                prefs.accountType = AccountStatus.NO_ADS
            }

        } else {

            // firstLaunchTimestamp is multiplied by 1000 before the comparison, while purchase
            // times are compared to the same date unscaled.
            if (prefs.firstLaunchTimestamp * 1000 < EARLY_ADOPTER_DATE["violin"]!!) {

                Timber.d("BillingTesting : account type is early_adopter")

                prefs.accountType = AccountStatus.EARLY_ADOPTER
            } else {

                Timber.d("BillingTesting : account type is free")

                prefs.accountType = AccountStatus.FREE
            }
        }

        // The cast below throws if the repository was created with an activity other than
        // MainActivity.
        Timber.d("BillingTesting : calling MainActivity.refreshAccountStatus()")

        (activity as MainActivity).refreshAccountStatus()

    }

    /**
     * Only logs whether the consume call succeeded; no stored status changes either way.
     */
    private fun consumeResult(purchase: Purchase, billingResult: BillingResult, outToken: String) {
        if(billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            Timber.d("BillingTesting : ${purchase.products.joinToString(",")} was properly consumed")

        } else {
            Timber.d("BillingTesting : ${purchase.products.joinToString(",")} wasn't properly consumed")
            Timber.d("BillingTesting : response code is ${billingResult.responseCode}")


        }
    }

    /**
     * The purchase token is the only field passed; a failed acknowledgement is logged and nothing
     * else is done.
     */
    private fun acknowledgePurchase(purchase: Purchase) {

        Timber.d("BillingTesting : BillingRepository.acknowledgePurchase")

        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        billingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
            Timber.d("BillingTesting : acknowledgePurchase listener : ${billingResult.responseCode}")
        }
    }

    /**
     * Takes the same path as the queryPurchasesAsync callback, so either route gives the same
     * account status.
     */
    override fun onQueryPurchasesResponse(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>
    ) {
        Timber.d("BillingTesting : BillingRepository.onQueryPurchasesResponse, calling handlePurchases")
        handlePurchases(purchases)
    }


    /**
     * Only an OK result with a non-null list changes the account status here; cancel, error and
     * other codes just log.
     */
    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        Timber.d("BillingTesting : BillingRepository.onPurchasesUpdated")

        if (result.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            Timber.d("BillingTesting : responseCode = OK && purchases != null, calling handlePurchases")
            handlePurchases(purchases)

        } else if (result.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.

            Timber.d("BillingTesting : user canceled")
        } else if (result.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

            Timber.d("BillingTesting : item already owned, calling queryPurchases()")
            // Re-querying owned purchases brings back the status for an item the user already owns
            // but that isn't reflected in Prefs.
            queryPurchases()
        } else if (result.responseCode == BillingClient.BillingResponseCode.ERROR) {

            Timber.d("BillingTesting : error")
        } else {

            Timber.d("BillingTesting : else")

        }
    }

    /**
     * Each disconnect schedules one reconnect attempt, and if setup then fails, no further retry
     * comes from onBillingSetupFinished.
     */
    override fun onBillingServiceDisconnected() {

        Timber.d("BillingTesting : BillingRepository calling connectBillingClient() from onBillingServiceDisconnected")

        retryConnectBillingClient()
    }

    private fun retryConnectBillingClient() {
        // Reconnect on the main thread after a one second delay
        val handler = Handler(Looper.getMainLooper())
        // The one-second delay keeps a repeatedly dropping service from being reconnected in a
        // tight loop.
        handler.postDelayed({ connectBillingClient() }, 1000)
    }

    /**
     * Lets the delayed retry reconnect the same client that init connected.
     */
    private fun connectBillingClient() {
        connectBillingClient(billingClient)
    }

    private fun connectBillingClient(billingClient: BillingClient) {
        Timber.d("BillingTesting : BillingRepository connectBillingClient()")

        // This repository is the state listener, so the outcome comes back to
        // onBillingSetupFinished or onBillingServiceDisconnected.
        billingClient.startConnection(this)
    }

    /**
     * Nothing here reconnects the client after this call, so a later getInstance call with a
     * different activity is what creates a new repository and connection.
     */
    fun endConnection() {
        billingClient.endConnection()
    }
}
