/*
 * Asks the user to rate the app and then stops showing the prompt. From Lollipop up, five star
 * buttons share one listener. A rating above 4 goes straight to openPlayStore, while a lower one
 * fills the stars up to it and reveals a feedback box whose send button may store the text and
 * rating in Firestore. Older versions get a plain ok/dismiss dialog that logs the answer through
 * AnalyticsManager. Each button that closes the dialog sets prefs.shouldShowRateDialog to false.
 * Builder.build() only creates the dialog, so callers still show it.
 */
package com.t4a.guitartuner.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.res.ResourcesCompat
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.t4a.guitartuner.R
import com.t4a.guitartuner.databinding.DialogRateUsBinding
import com.t4a.guitartuner.databinding.MultiDialogRateUsBinding
import com.t4a.guitartuner.utils.AnalyticsManager
import com.t4a.guitartuner.utils.Prefs
import com.t4a.guitartuner.utils.openPlayStore
import es.dmoral.toasty.Toasty

class MultiRateDialog private constructor(context: Context, prefs: Prefs, analytics: AnalyticsManager) : Dialog(context, R.style.HelpDialogTheme) {

    /**
     * Stays -1 until a star is tapped, then holds the parsed tag of that star.
     */
    private var rating: Int = -1

    init {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val dialogBinding = MultiDialogRateUsBinding.inflate(LayoutInflater.from(context))

            val starClickListener = View.OnClickListener { view ->
                rating = (view.tag as String).toInt()
                if (rating > 4 && dialogBinding.feedbackGroup.visibility!=View.VISIBLE){
                    prefs.shouldShowRateDialog = false
                    dismiss()
                    openPlayStore(context)
                }
                else {
                    // Stars whose tag is at or below the rating get the filled icon and the rest
                    // get the outline, so a rating of 3 fills the first three of five. The
                    // starButtonView id is skipped and left as it is. findViewById works here
                    // because clicks only arrive after setContentView.
                    dialogBinding.starRatingGroup.referencedIds.forEach {
                        if (it != dialogBinding.starButtonView.id) {
                            val starButton: AppCompatImageButton = findViewById(it)
                            if ((starButton.tag as String).toInt() <= rating)
                                starButton.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.drawable.ic_star_black_24dp, null))
                            else
                                starButton.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.drawable.ic_star_border_black_24dp, null))

                            dialogBinding.feedbackGroup.visibility = View.VISIBLE
                        }
                    }
                }
            }

            dialogBinding.buttonSendFeedback.setOnClickListener { _ ->
                prefs.shouldShowRateDialog = false
                // Feedback reaches the Firestore feedback collection only when analytics are
                // enabled and the text is non-empty. The server sets the timestamp, and the write
                // is not awaited.
                if (prefs.analyticsEnabled && dialogBinding.feedbackEditText.text.toString() != "") {
                    val db = FirebaseFirestore.getInstance()
                    val feedback = hashMapOf(
                            "app" to "tuner_violin",
                            "rating" to rating,
                            "feedback" to dialogBinding.feedbackEditText.text.toString(),
                            "timestamp" to FieldValue.serverTimestamp()
                    )
                    db.collection("feedback").add(feedback)
                }
                dismiss()
                Toasty.normal(context, context.resources.getString(R.string.rate_dialog_thanks), Toast.LENGTH_SHORT).show()
                // A rating above 4 also reaches openPlayStore here, for example when star 5 is
                // tapped after the feedback box is already visible.
                if(rating > 4) openPlayStore(context)
            }

            dialogBinding.starButton1.setOnClickListener(starClickListener)
            dialogBinding.starButton2.setOnClickListener(starClickListener)
            dialogBinding.starButton3.setOnClickListener(starClickListener)
            dialogBinding.starButton4.setOnClickListener(starClickListener)
            dialogBinding.starButton5.setOnClickListener(starClickListener)

            dialogBinding.buttonDismiss.setOnClickListener { _ ->
                prefs.shouldShowRateDialog = false
                dismiss()
            }

            setContentView(dialogBinding.root)
        }
        else {
            // Below Lollipop, a plain two-button prompt replaces the stars and logs the choice, 0
            // for dismiss and 1 for ok, together with the install age and session count.
            val dialogBinding = DialogRateUsBinding.inflate(LayoutInflater.from(context))
            dialogBinding.buttonDismiss.setOnClickListener { _ ->
                prefs.shouldShowRateDialog = false
                analytics.logShowRateDialog(0, prefs.numberOfDaysSinceFirstInstall, prefs.sessionNumber)
                dismiss()
            }

            dialogBinding.buttonOk.setOnClickListener { _ ->
                prefs.shouldShowRateDialog = false
                analytics.logShowRateDialog(1, prefs.numberOfDaysSinceFirstInstall, prefs.sessionNumber)
                dismiss()
                openPlayStore(context)
            }

            setContentView(dialogBinding.root)
        }

        setCancelable(true)
        setCanceledOnTouchOutside(true)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.CENTER)
        window?.attributes?.windowAnimations = R.style.DialogAnimation
    }

    data class Builder(val context: Context, val prefs: Prefs, val analytics: AnalyticsManager) {
        fun build() = MultiRateDialog(context, prefs, analytics)
    }
}
