/*
 * Shows a consent screen with three checkboxes, for analytics, crash reports and personalized ads,
 * which are filled from Prefs when the view is created. Tapping a title toggles its checkbox, and
 * each arrow button shows or hides a details panel. Nothing is written to Prefs until the confirm
 * button is pressed. That button stores the three choices along with GDPR_VERSION and then pops
 * the back stack.
 */
package com.t4a.guitartuner.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.t4a.guitartuner.R
import com.t4a.guitartuner.databinding.FragmentGdprBinding
import com.t4a.guitartuner.utils.GDPR_VERSION
import com.t4a.guitartuner.utils.Prefs
import org.koin.android.ext.android.inject

class GdprFragment : Fragment() {
    private var _binding: FragmentGdprBinding? = null
    /**
     * Resolved by Koin on first access; it is read in onCreateView and written only by the confirm
     * button handler.
     */
    private val prefs: Prefs by inject()

    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        _binding = FragmentGdprBinding.inflate(inflater, container, false)

        val root: View = binding.root

        // The checkbox order maps to analytics, crash reports and personalized ads, and the
        // confirm handler writes back in the same order, so any swap here must be mirrored there.
        binding.gdprCheckbox1.isChecked = prefs.analyticsEnabled
        binding.gdprCheckbox2.isChecked = prefs.crashReportsEnabled
        binding.gdprCheckbox3.isChecked = prefs.showPersonalizedAds

        return root
    }

    @Suppress("LongMethod")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tapping a title flips its checkbox just as a tap on the box would; the change stays on
        // screen only until confirm is pressed.
        binding.gdprTitle1.setOnClickListener {
            binding.gdprCheckbox1.toggle()
        }
        binding.gdprTitle2.setOnClickListener {
            binding.gdprCheckbox2.toggle()
        }
        binding.gdprTitle3.setOnClickListener {
            binding.gdprCheckbox3.toggle()
        }
        binding.imageButton1.setOnClickListener {
            // Any state other than VISIBLE counts as hidden, so a GONE or INVISIBLE panel opens on
            // tap; the icon follows the panel, showing close when open and a down arrow when
            // collapsed.
            if (binding.gdprMoreInfo1.visibility == View.VISIBLE) {
                // Transform into down arrow
                binding.imageButton1.setImageResource(R.drawable.down_arrow)
                binding.gdprMoreInfo1.visibility = View.GONE
            } else {
                // Make visible
                binding.imageButton1.setImageResource(R.drawable.close_button)
                binding.gdprMoreInfo1.visibility = View.VISIBLE
            }
        }

        binding.imageButton2.setOnClickListener {
            if (binding.gdprMoreInfo2.visibility == View.VISIBLE) {
                // Transform into down arrow
                binding.imageButton2.setImageResource(R.drawable.down_arrow)
                binding.gdprMoreInfo2.visibility = View.GONE
            } else {
                // Make visible
                binding.imageButton2.setImageResource(R.drawable.close_button)
                binding.gdprMoreInfo2.visibility = View.VISIBLE
            }
        }
        binding.imageButton3.setOnClickListener {
            if (binding.gdprMoreInfo3.visibility == View.VISIBLE) {
                // Transform into down arrow
                binding.imageButton3.setImageResource(R.drawable.down_arrow)
                binding.gdprMoreInfo3.visibility = View.GONE
            } else {
                // Make visible
                binding.imageButton3.setImageResource(R.drawable.close_button)
                binding.gdprMoreInfo3.visibility = View.VISIBLE
            }
        }
        binding.gdprButton.setOnClickListener {


            prefs.analyticsEnabled = binding.gdprCheckbox1.isChecked
            prefs.crashReportsEnabled = binding.gdprCheckbox2.isChecked
            prefs.showPersonalizedAds = binding.gdprCheckbox3.isChecked
            // Records the current GDPR_VERSION as completed next to the three stored choices.
            prefs.gdprCompletedVersion = GDPR_VERSION

            // Leaves the screen only after all four values have been assigned.
            findNavController().popBackStack()
        }
    }
}
