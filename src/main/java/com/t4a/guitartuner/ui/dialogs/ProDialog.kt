/*
 * Shows a purchase dialog that offers a Pro version and an ad-free option. Button texts and which
 * sections are visible depend on the stored account status and on whether the flavor list marks
 * "violin" as locked. Callers fill a Builder with prices and get the dialog from build(), since
 * the constructor is private. All setup runs in init: it builds a bulleted message, wires each
 * button to one billing product id, hides sections, then sets the content and window layout.
 */
package com.t4a.guitartuner.ui.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.LeadingMarginSpan
import android.text.style.RelativeSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.t4a.guitartuner.R
import com.t4a.guitartuner.billing.BillingRepository
import com.t4a.guitartuner.databinding.ProDialogBinding
import com.t4a.guitartuner.utils.AccountStatus
import com.t4a.guitartuner.utils.FLAVOR_WITH_LOCKED_FEATURES
import com.t4a.guitartuner.utils.Prefs
import com.t4a.guitartuner.utils.getAppName
import com.t4a.guitartuner.utils.toPx

/**
 * Prices default to "N/A", and that literal is inserted into the button text when no price was
 * supplied.
 */
class ProDialog private constructor(
    context: Context,
    activity: Activity,
    title: String? = null,
    message: String? = null,
    priceNoAds: String? = "N/A",
    pricePremium: String? = "N/A",
    priceUpgrade: String? = "N/A",
    prefs: Prefs
) : Dialog(context, R.style.HelpDialogTheme) {

    /**
     * Setters return the same Builder so calls can be chained. The Int overloads resolve a string
     * resource and delegate to private String setters, so from outside, title and message are set
     * only by resource id.
     */
    data class Builder(
        val context: Context,
        val activity: Activity,
        var title: String? = null,
        var message: String? = null,
        var priceNoAds: String? = "N/A",
        var pricePremium: String? = "N/A",
        var priceUpgrade: String? = "N/A",
        val prefs: Prefs
    ) {
        fun title(title: Int) = title(context.getString(title))
        private fun title(title: String): Builder {
            this.title = title
            return this
        }

        fun message(message: Int) = message(context.getString(message))
        private fun message(message: String): Builder {
            this.message = message
            return this
        }

        fun priceNoAds(price: String): Builder {
            this.priceNoAds = price
            return this
        }

        fun pricePremium(price: String): Builder {
            this.pricePremium = price
            return this
        }

        fun priceUpgrade(price: String): Builder {
            this.priceUpgrade = price
            return this
        }
        fun build() = ProDialog(context, activity, title, message, priceNoAds, pricePremium, priceUpgrade, prefs)
    }

    /**
     * Clicks on the purchase buttons call buySku on this repository instance, which is obtained
     * from BillingRepository.getInstance with the activity and prefs.
     */
    private val billing = BillingRepository.getInstance(activity, prefs)
    private val binding = ProDialogBinding.inflate(LayoutInflater.from(context))

    init {
        binding.title.setText("${context.getAppName()} Pro")
        // Each bullet appends "♫" and then spans only that last character, from length - 1 to
        // length. This gives it a 12 (toPx) leading margin and 1.3x size. The text appended next
        // lies outside those spans, so it keeps normal size.
        binding.message.text = SpannableStringBuilder().apply {
            append("Unlock every feature with a one-time payment" + "\n")
            append("♫")
            setSpan(LeadingMarginSpan.Standard(12.toPx()), length - 1, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(RelativeSizeSpan(1.3f), length - 1, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            append(" No more ads" + "\n")
            append("♫")
            setSpan(LeadingMarginSpan.Standard(12.toPx()), length - 1, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(RelativeSizeSpan(1.3f), length - 1, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            append(" Get access to every tuning" + "\n")
            append("♫")
            setSpan(LeadingMarginSpan.Standard(12.toPx()), length - 1, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(RelativeSizeSpan(1.3f), length - 1, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            append(" Unlocks chromatic mode\n")
        }
        // The status is read once here for the button and message2 choices, while the later when
        // reads prefs.accountType again.
        val accountType = prefs.accountType
        // The premium product is the default. For NO_ADS accounts the block below overwrites both
        // the text and the listener with the upgrade product, so the later assignment wins.
        binding.buyProButton.apply {
            text = "Buy Pro Version - $pricePremium"
            setOnClickListener{ billing.buySku("tuner_violin_premium_1") }
        }
        if (accountType == AccountStatus.NO_ADS) {
            binding.buyProButton.apply {
                text = "Upgrade to Pro Version - $priceUpgrade"
                setOnClickListener{ billing.buySku("tuner_violin_upgrade_1") }
            }
        }

        // The shorter wording omits the note about premium features in the two cases where the
        // flavor locks nothing or the account is EARLY_ADOPTER.
        if (accountType == AccountStatus.EARLY_ADOPTER || !FLAVOR_WITH_LOCKED_FEATURES.contains("violin")) {
            binding.message2.text = "Remove every ad with a one time payment.\n"
        } else {
            binding.message2.text = "Remove every ad with a one time payment, but don't unlock access to premium features.\n"
        }

        binding.adFreeButton.apply {
            text = "Remove Ads - $priceNoAds"
            setOnClickListener{ billing.buySku("tuner_violin_noads_1") }
        }
        // NO_ADS accounts lose the ad-free section and EARLY_ADOPTER accounts lose the Pro
        // section. Any other status shows both sections.
        when (prefs.accountType) {
            AccountStatus.NO_ADS -> listOf(binding.divider, binding.dividerText, binding.message2, binding.adFreeButton).forEach { it.visibility = View.GONE }
            AccountStatus.EARLY_ADOPTER -> listOf(binding.divider, binding.dividerText, binding.message, binding.buyProButton).forEach { it.visibility = View.GONE }
            else -> {}
        }

        // Flavors without locked features have no Pro upgrade to offer
        if (!FLAVOR_WITH_LOCKED_FEATURES.contains("violin")) {
            // This runs after the when, so it can hide the Pro section whatever the account status
            // is.
            listOf(binding.divider, binding.dividerText, binding.message, binding.buyProButton).forEach { it.visibility = View.GONE }
        }

        // The content is set only after every view has been configured. The window calls use ?. so
        // they are skipped when there is no window. The dialog fills the width, wraps its height,
        // is centered and uses the DialogAnimation style.
        setContentView(binding.root)
        setCancelable(true)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.CENTER)
        window?.attributes?.windowAnimations = R.style.DialogAnimation
    }
}
