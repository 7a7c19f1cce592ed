/*
 * Sets up the tuner's main screen and keeps launch bookkeeping in Prefs. On every create it pushes
 * a known account status to the view model, starts Firebase only when analytics are enabled, and
 * counts the session. The first launch stores a seconds timestamp, sets the account to FREE and
 * picks a language from the device locale. Later launches reapply the saved language, may clear
 * the grace flag, may show the rating dialog and classify an UNKNOWN account. Billing is queried
 * on each resume and disconnected on destroy.
 */
package com.t4a.guitartuner

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.FirebaseApp
import com.t4a.guitartuner.billing.BillingRepository
import com.t4a.guitartuner.models.TuningProvider
import com.t4a.guitartuner.ui.dialogs.MultiRateDialog
import com.t4a.guitartuner.utils.AccountStatus
import com.t4a.guitartuner.utils.AnalyticsManager
import com.t4a.guitartuner.utils.GRACE_PERIOD_DURATION_IN_SECONDS
import com.t4a.guitartuner.utils.Prefs
import com.t4a.guitartuner.utils.SHOW_RATE_DIALOG_AFTER
import com.t4a.guitartuner.utils.changeLocale
import com.t4a.guitartuner.utils.detectAdblocker
import com.t4a.guitartuner.utils.now
import com.t4a.guitartuner.viewmodel.TunerViewModel
import org.koin.android.ext.android.inject
import java.util.Locale

class MainActivity : AppCompatActivity() {

    private val prefs: Prefs by inject()
    private val analytics: AnalyticsManager by inject()
    private val tuningProvider: TuningProvider by inject()
    private val model: TunerViewModel by inject()

    companion object {
        @JvmStatic
        var isMicEnabled = false
        @JvmStatic
        var isMicValid = false
        @JvmStatic
        var isPreLaunch = isTestDevice
        @JvmStatic
        var showAds = true
        @JvmStatic
        var shouldShowRemoveAdsCTA = true
        @JvmStatic
        var isInGracePeriod = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Runs before the first-launch branch, so on a first launch only a non-UNKNOWN value
        // already held in Prefs reaches the view model.
        refreshAccountStatus()

        if (prefs.analyticsEnabled) {
            FirebaseApp.initializeApp(this)
        }

        if (prefs.firstLaunchTimestamp == 0L) {
            // First launch
            val currentEpochSeconds: Long = System.currentTimeMillis() / 1000
            prefs.firstLaunchTimestamp = currentEpochSeconds
            prefs.accountType = AccountStatus.FREE
            val languageTag = Locale.getDefault().language
            // The tag returned by changeLocale is stored, and later launches pass it back in.
            prefs.language = changeLocale(languageTag, this)
        } else {
            // Second+ launches
            changeLocale(prefs.language, this)
            // GRACE_PERIOD_DURATION_IN_SECONDS is 259200 seconds, the same three days used for
            // prefs.gracePeriod below. The flag starts true and is only ever cleared here.
            if (((System.currentTimeMillis() / 1000) - prefs.firstLaunchTimestamp) > GRACE_PERIOD_DURATION_IN_SECONDS) {
                // 3 days
                isInGracePeriod = false
            }
            // The session count checked here is from before this launch's increment below.
            if (prefs.shouldShowRateDialog &&
                !isInGracePeriod &&
                prefs.sessionNumber >= SHOW_RATE_DIALOG_AFTER
            ) {
                showRateUsDialog()
            }
            // An account with no type is classed by whether ad removal was already bought.
            if (prefs.accountType == AccountStatus.UNKNOWN) {
                prefs.accountType =
                    if (prefs.isAdFree) AccountStatus.EARLY_BUYER else AccountStatus.EARLY_ADOPTER
            }
        }

        prefs.sessionNumber++

        // Detect presence of adblocker
        prefs.presumablyUsingAdblock = detectAdblocker()

        // Raises lastUpdate to at least 2312 and never lowers it.
        if (prefs.lastUpdate < 2312) {
            prefs.lastUpdate = 2312
        }

        // Grace period lasts 3 days after the first launch
        prefs.gracePeriod = ((now() / 1000) - prefs.firstLaunchTimestamp <= 259200L) || prefs.firstLaunchTimestamp == 0L
    }

    override fun onResume() {
        super.onResume()
        // Purchases are re-queried on every resume, not only at creation.
        BillingRepository.getInstance(this, prefs).queryPurchases()
    }

    override fun onDestroy() {
        super.onDestroy()
        BillingRepository.getInstance(this, prefs).endConnection()
    }

    /**
     * UNKNOWN is never pushed, so the view model keeps its previous status in that case.
     */
    fun refreshAccountStatus() {
        if (prefs.accountType != AccountStatus.UNKNOWN) {
            this.model.setAccountStatus(prefs.accountType)
        }
    }

    private fun showRateUsDialog() {
        MultiRateDialog.Builder(this, prefs, analytics).build().show()
    }
}
