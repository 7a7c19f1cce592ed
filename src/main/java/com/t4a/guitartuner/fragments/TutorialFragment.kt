/*
 * Shows the tutorial screen. The view binding is inflated in onCreateView, then onViewCreated
 * fills the pager with a TutorialPagerAdapter built from the injected Prefs. It links the dots
 * indicator to that pager and wires the close button to pop the navigation back stack.
 */
package com.t4a.guitartuner.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.t4a.guitartuner.adapter.TutorialPagerAdapter
import com.t4a.guitartuner.databinding.FragmentTutorialBinding
import com.t4a.guitartuner.utils.Prefs

import org.koin.android.ext.android.inject

class TutorialFragment : Fragment() {
	private var _binding: FragmentTutorialBinding? = null
	/**
	 * Throws if read before onCreateView assigns _binding.
	 */
	private val binding get() = _binding!!
	private val prefs by inject<Prefs>()


	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		// attachToRoot is false because the fragment manager adds the returned root to the
		// container itself.
		_binding = FragmentTutorialBinding.inflate(inflater, container, false)
		return binding.root

	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		binding.tutorialViewPager.adapter = TutorialPagerAdapter(requireContext(), prefs)
		binding.dotsIndicator.setViewPager(binding.tutorialViewPager)

		binding.settingsMenuCloseButton.setOnClickListener {
			findNavController().popBackStack()
		}
	}
}
