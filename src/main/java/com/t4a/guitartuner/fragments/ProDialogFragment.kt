/*
 * Builds a ProDialog from the fragment's context and activity, passing in the injected Prefs and
 * the three localized prices read from it (no ads, premium and upgrade). The built dialog is
 * returned as this fragment's dialog.
 */
package com.t4a.guitartuner.fragments

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.t4a.guitartuner.ui.dialogs.ProDialog
import com.t4a.guitartuner.utils.Prefs
import org.koin.android.ext.android.inject

/**
 * A [DialogFragment] version of [ProDialog].
 */
class ProDialogFragment : DialogFragment() {
    val prefs: Prefs by inject()
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = ProDialog.Builder(
            requireContext(),
            requireActivity(),
            prefs = prefs
        )
            .priceNoAds(prefs.priceLocalizedNoAds)
            .pricePremium(prefs.priceLocalizedPremium)
            .priceUpgrade(prefs.priceLocalizedUpgrade)

        return builder.build()
    }
}
