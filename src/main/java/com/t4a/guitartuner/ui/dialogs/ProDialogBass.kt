/*
 * Shows a purchase dialog that offers a full unlock and an ad-removal purchase, each button
 * starting a billing flow for a fixed product id. The nested Builder gathers the price strings and
 * is the only way to reach the private constructor, through build(). The init block inflates the
 * layout, builds a bulleted feature list with spans, and labels the buttons and wires their
 * listeners. It then hides sections by account status and by whether "violin" is in the
 * locked-feature flavors. Only after that does it attach the view and size the window.
 */
package com.t4a.guitartuner.ui.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import android.text.style.RelativeSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView

import com.t4a.guitartuner.R
import com.t4a.guitartuner.billing.BillingRepository
import com.t4a.guitartuner.utils.AccountStatus
import com.t4a.guitartuner.utils.FLAVOR_WITH_LOCKED_FEATURES
import com.t4a.guitartuner.utils.Prefs
import com.t4a.guitartuner.utils.getAppName
import com.t4a.guitartuner.utils.toPx

/**
 * Shows a pro mode dialog selection.
 */
class ProDialogBass private constructor(
    context: Context,
    activity: Activity,
    title: String? = null,
    message: String? = null,
    priceNoAds: String? = "N/A",
    pricePremium: String? = "N/A",
    priceUpgrade: String? = "N/A",
    prefs : Prefs
) : Dialog(context, R.style.HelpDialogTheme) {
    private val view: View
    private val inflater: LayoutInflater
    /**
     * Obtained once per dialog from the activity and prefs; every purchase button below calls
     * buySku on this same instance.
     */
    private val billing = BillingRepository.getInstance(activity, prefs)

    init {
        inflater = LayoutInflater.from(context)
        view = inflater.inflate(R.layout.pro_dialog, null)
        view.findViewById<TextView>(R.id.title).text = "${context.getAppName()} Pro"
        val sb = SpannableStringBuilder()

        val message1 = "Unlock every feature with a one-time payment\n"
        sb.append(message1)
        val whatsNew = "♫"
        sb.append(whatsNew)
        // Both spans cover only the bullet character just appended, from sb.length - 1 to
        // sb.length. The first line is 45 characters, so the first bullet spans index 45 to 46.
        // The span is exclusive at both ends, so the text appended next does not take on the
        // indent or the 1.3x size.
        sb.setSpan(LeadingMarginSpan.Standard(12.toPx()), sb.length - 1, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.setSpan(RelativeSizeSpan(1.3f), sb.length - 1, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.append(" No more ads\n")
        sb.append(whatsNew)
        sb.setSpan(LeadingMarginSpan.Standard(12.toPx()), sb.length - 1, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.setSpan(RelativeSizeSpan(1.3f), sb.length - 1, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.append(" Get access to every tuning\n")
        sb.append(whatsNew)
        sb.setSpan(LeadingMarginSpan.Standard(12.toPx()), sb.length - 1, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.setSpan(RelativeSizeSpan(1.3f), sb.length - 1, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.append(" Unlocks chromatic mode\n")
        val helpMessage =  view.findViewById<TextView>(R.id.message)
        helpMessage.text=sb

        val accountType = prefs.accountType

        // The premium product and price are the default. For NO_ADS accounts the block below
        // replaces both the label and the listener, so the same button buys the upgrade product
        // instead.
        view.findViewById<AppCompatButton>(R.id.buyProButton).text="Buy Pro Version - $pricePremium"
        view.findViewById<AppCompatButton>(R.id.buyProButton).setOnClickListener {
            billing.buySku("tuner_violin_premium_1")
        }
        if (accountType==AccountStatus.NO_ADS) {
            view.findViewById<AppCompatButton>(R.id.buyProButton).text="Upgrade to Pro Version - $priceUpgrade"
            view.findViewById<AppCompatButton>(R.id.buyProButton).setOnClickListener {
                billing.buySku("tuner_violin_upgrade_1")
            }
        }
        // The longer wording, which warns that premium features stay locked, appears only when
        // this flavor locks features and the account is not EARLY_ADOPTER.
        if (accountType!=AccountStatus.EARLY_ADOPTER && "violin" in FLAVOR_WITH_LOCKED_FEATURES) {
            view.findViewById<TextView>(R.id.message2).text =
                "Remove every ad with a one time payment, but don't unlock access to premium features.\n"
        } else {
            view.findViewById<TextView>(R.id.message2).text =
                "Remove every ad with a one time payment.\n"
        }
        view.findViewById<AppCompatButton>(R.id.adFreeButton).text="Remove Ads - $priceNoAds"
        view.findViewById<AppCompatButton>(R.id.adFreeButton).setOnClickListener {
            billing.buySku("tuner_violin_noads_1")
        }
        // A NO_ADS account hides the ad-removal section. An EARLY_ADOPTER account hides the pro
        // section and the divider between them. Every other status leaves both sections visible.
        when (prefs.accountType) {
            AccountStatus.NO_ADS -> {
                view.findViewById<View>(R.id.divider).visibility=View.GONE
                view.findViewById<AppCompatTextView>(R.id.dividerText).visibility=View.GONE
                view.findViewById<AppCompatTextView>(R.id.message2).visibility=View.GONE
                view.findViewById<AppCompatButton>(R.id.adFreeButton).visibility=View.GONE
            }
            AccountStatus.EARLY_ADOPTER -> {
                view.findViewById<View>(R.id.divider).visibility=View.GONE
                view.findViewById<AppCompatTextView>(R.id.dividerText).visibility=View.GONE
                view.findViewById<AppCompatTextView>(R.id.message).visibility=View.GONE
                view.findViewById<AppCompatButton>(R.id.buyProButton).visibility=View.GONE
            }
            else -> {}
        }
        // When the flavor locks nothing, the pro section is hidden whatever the account status,
        // leaving at most the ad-removal offer.
        if ("violin" !in FLAVOR_WITH_LOCKED_FEATURES) {
            view.findViewById<View>(R.id.divider).visibility=View.GONE
            view.findViewById<AppCompatTextView>(R.id.dividerText).visibility=View.GONE
            view.findViewById<AppCompatTextView>(R.id.message).visibility=View.GONE
            view.findViewById<AppCompatButton>(R.id.buyProButton).visibility=View.GONE
        }

        // The content view is attached before the window is sized, and the dialog can be dismissed
        // with back or an outside tap.
        setContentView(view)
        setCancelable(true)
        // The width fills the screen and the height wraps the content, which overrides the dialog
        // theme's default window size.
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        window?.setGravity(Gravity.CENTER)
        window?.attributes?.windowAnimations = R.style.DialogAnimation
    }

    /**
     * Any price left unset keeps the "N/A" default, which then appears verbatim in the button
     * label.
     */
    data class Builder(
        val context: Context,
        val activity: Activity,
        var title: String? = null,
        var message: String? = null,
        var priceNoAds: String? = "N/A",
        var pricePremium: String? = "N/A",
        var priceUpgrade: String? = "N/A",
        val prefs : Prefs
    ) {

        /**
         * The resource id is resolved with context.getString and stored through the private String
         * overload, so callers can only pass resource ids.
         */
        fun title(title: Int): Builder {
            return title(context.getString(title))
        }

        private fun title(title: String): Builder {
            this.title = title
            return this
        }

        fun message(message: Int): Builder {
            return message(context.getString(message))
        }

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

        /**
         * Each call creates a new dialog from the builder's current values, so the prices must be
         * set before calling build.
         */
        fun build(): ProDialogBass {
            return ProDialogBass(context, activity, title, message, priceNoAds, pricePremium, priceUpgrade, prefs)
        }

    }
}
