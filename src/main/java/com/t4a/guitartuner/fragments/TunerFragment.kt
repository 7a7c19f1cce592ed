/*
 * Drives the tuner screen: it inflates the view binding, observes LiveData on TunerViewModel, and
 * pushes frequency, cents and note values into the frequency, foreground and chromatic views,
 * while drawer controls write Prefs and forward changes to the model. A Tuner is built in setupMic
 * only after the model reports microphone permission, and it is stopped in onStop and onDetach. An
 * instrument is shown by calling setInstrument and then setTuning: the first decodes the possibly
 * mirrored bitmaps and loads button coordinates, the second rebuilds the string buttons and
 * SoundPool samples, and resizeButtons places those buttons with ConstraintSet. Tuning list rows
 * carry a "family,instrument,tuning" index tag, which the click listeners split back into
 * TuningProvider entries. Banner ads, interstitials and the consent sheet are handled alongside.
 */
package com.t4a.guitartuner.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.AssetFileDescriptor
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.ActivityCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.t4a.guitartuner.MainActivity
import com.t4a.guitartuner.R
import com.t4a.guitartuner.adapter.LanguageSpinnerAdapter
import com.t4a.guitartuner.adapter.LanguageSpinnerItem
import com.t4a.guitartuner.adapter.NoteLanguageSpinnerAdapter
import com.t4a.guitartuner.databinding.FragmentTunerBinding
import com.t4a.guitartuner.databinding.SnackbarGdprBinding
import com.t4a.guitartuner.eventHandlers.TunerViewEventHandler
import com.t4a.guitartuner.models.Note
import com.t4a.guitartuner.models.TuningProvider
import com.t4a.guitartuner.models.tunings.Family
import com.t4a.guitartuner.models.tunings.Instrument
import com.t4a.guitartuner.models.tunings.Tuning
import com.t4a.guitartuner.tunerengine.FrequencyFilter
import com.t4a.guitartuner.tunerengine.MicConfiguration
import com.t4a.guitartuner.tunerengine.Tuner
import com.t4a.guitartuner.tunerengine.TunerOutput
import com.t4a.guitartuner.ui.TunerKeyButton
import com.t4a.guitartuner.utils.AD_ID_ADAPTIVE_BANNER
import com.t4a.guitartuner.utils.AD_ID_INTERSTITIAL
import com.t4a.guitartuner.utils.Constants
import com.t4a.guitartuner.utils.CustomTypefaceSpan
import com.t4a.guitartuner.utils.EARLY_ADOPTER_DATE
import com.t4a.guitartuner.utils.FONT_NAME
import com.t4a.guitartuner.utils.GDPR_VERSION
import com.t4a.guitartuner.utils.LanguageUtils
import com.t4a.guitartuner.utils.NoteLanguages
import com.t4a.guitartuner.utils.NoteTranslator
import com.t4a.guitartuner.utils.Prefs
import com.t4a.guitartuner.utils.RECORD_AUDIO_PERMISSION_CODE
import com.t4a.guitartuner.utils.SAMPLE_LENGTH
import com.t4a.guitartuner.utils.WarningManager
import com.t4a.guitartuner.utils.WarningManagerConfiguration
import com.t4a.guitartuner.utils.AnalyticsManager
import com.t4a.guitartuner.utils.calculateInSampleSize
import com.t4a.guitartuner.utils.changeLocale
import com.t4a.guitartuner.utils.color
import com.t4a.guitartuner.utils.font
import com.t4a.guitartuner.utils.getInstrumentName
import com.t4a.guitartuner.utils.getScreenHeight
import com.t4a.guitartuner.utils.getScreenWidth
import com.t4a.guitartuner.utils.hide
import com.t4a.guitartuner.utils.keepScreenOn
import com.t4a.guitartuner.utils.show
import com.t4a.guitartuner.utils.showHelpDialog
import com.t4a.guitartuner.utils.toPx
import com.t4a.guitartuner.viewmodel.TunerViewModel
import com.xw.repo.BubbleSeekBar

import es.dmoral.toasty.Toasty

import java.io.FileNotFoundException

import kotlin.math.roundToInt

import org.koin.android.ext.android.inject

import timber.log.Timber

/**
 * Implements TunerViewEventHandler so that each TunerKeyButton built in setTuning can send its
 * taps through onTuningHeadClicked to the view model. Every view access goes through binding, so
 * this code must only run between onCreateView and the destruction of the view.
 */
class TunerFragment : Fragment(), TunerViewEventHandler {
    /**
     * These Koin-injected dependencies are resolved lazily, on first access, and are not resolved
     * at construction.
     */
    private val prefs: Prefs by inject()
    private val analytics: AnalyticsManager by inject()
    private val model: TunerViewModel by inject()

    private var _binding: FragmentTunerBinding? = null
    /**
     * This throws a NullPointerException if it is read before onCreateView assigns _binding.
     * Listeners and observers that may fire late should therefore run only while the view exists.
     */
    private val binding get() = _binding!!

    /**
     * The dialog is created on first access with requireContext(), so it can only be touched once
     * the fragment is attached. onCreateView sets its content from bottomSheetBinding.
     */
    private val bottomSheetDialog: BottomSheetDialog by lazy { BottomSheetDialog(requireContext()) }
    private var _bottomSheetBinding: SnackbarGdprBinding? = null
    private val bottomSheetBinding get() = _bottomSheetBinding!!
    /**
     * This is a shared TuningProvider instance. Its tuningCollection is the list that every index
     * tag in the tuning selector points into.
     */
    private val tuningProvider: TuningProvider by lazy { TuningProvider.getInstance(requireContext()) }

    /**
     * This stays null until setupMic finds a mic configuration. Each later permission grant stops
     * the previous Tuner before it replaces it, so at most one instance records at a time.
     */
    private var tuner: Tuner? = null
    private val warningManager: WarningManager by lazy { WarningManager.instance }

    private lateinit var adView: AdView
    private var interstitialAd: InterstitialAd? = null

    /**
     * Both values stay -1 until setupMic copies them from the detected MicConfiguration, and they
     * are only passed on to the Tuner constructor.
     */
    private var sampleRate = -1
    private var audioBufferSizeInBytes = -1
    /**
     * The pool allows up to 256 simultaneous streams on the music stream with
     * sample-rate-converter quality 0. It is created with the fragment and reused across tunings;
     * setTuning unloads the old samples.
     */
    private val soundPool = SoundPool(256, AudioManager.STREAM_MUSIC, 0)

    /**
     * The Handler binds to the looper of the thread that creates the fragment. It resets the play
     * button after SAMPLE_LENGTH in playString.
     */
    private val playButtonHandler = Handler()
    /**
     * Sound ids in string order, kept aligned by index with tunerKeyButtons. An entry is -1 when
     * no sample file exists for that string.
     */
    private val stringSamples = ArrayList<Int>()
    /**
     * Holds the stream id returned by SoundPool.play, or -1 once the delayed reset in playString
     * has run.
     */
    private var stringSamplePlaying: Int = -1
    /**
     * Playback speed for string samples, equal to the reference frequency divided by 440. For
     * example, 442 Hz gives 442 / 440 ≈ 1.0045, so samples play slightly sharp.
     */
    private var stringPlaybackRate = 1f

    /**
     * Subfolder under assets/samples that setTuning reads. setInstrument sets it, so it must run
     * before setTuning.
     */
    private var instrumentFolderName = ""
    /**
     * Keys are tuning warning identifiers and only true is ever stored. containsKey therefore
     * means "already shown while this fragment instance lives".
     */
    private val warningShowed = HashMap<String, Boolean>()
    private var selectedString = 0
    private val tunerKeyButtons = ArrayList<TunerKeyButton>()
    /**
     * One FloatArray per string button, read in resizeButtons: index 0 is the horizontal position
     * from 0 to 1, index 1 is the vertical bias within the instrument image, and index 2 is a
     * width factor applied to 16% of the image height.
     */
    private var buttonsCoordinates = arrayOf<FloatArray>()

    private val fontTypefaceSans: Typeface by lazy { requireContext().font(FONT_NAME) }

    /**
     * Shared decode options. onViewCreated first runs a bounds-only decode to fill in
     * inSampleSize, then clears inJustDecodeBounds so that setInstrument decodes real, downsampled
     * bitmaps with the same options.
     */
    private val bitmapOptions = BitmapFactory.Options()

    /**
     * Local copy of the chromatic state, set by setChromaticMode and setInstrument.
     * updateTuningSelectorButtonName uses it to choose its label.
     */
    private var chromaticMode = false

    /**
     * Computes an anchored adaptive banner size from the container width in dp. For example, a
     * container 1080 px wide at density 2.75 gives 1080 / 2.75 ≈ 392.7, which becomes 392 dp.
     * Before layout the container width is 0, so the full display width is used instead.
     */
    private val adSize: AdSize
        get() {
            val display = requireActivity().windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)

            val density = outMetrics.density
            val adContainerWidth = binding.main.adViewContainer.width
            val adWidth = if (adContainerWidth == 0) {
                outMetrics.widthPixels
            } else {
                adContainerWidth
            }

            val scaledWidth = adWidth / density

            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(requireContext(), scaledWidth.toInt())
        }

    /**
     * RECORD_AUDIO_PERMISSION_CODE must match the request code in requestMicPermission.
     * grantResults[0] is the result for permissions[0].
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Timber.d("DebugMic : onRequestPermissionsResult")
        when (requestCode) {
            RECORD_AUDIO_PERMISSION_CODE -> if (permissions.isNotEmpty() && permissions[0] == Manifest.permission.RECORD_AUDIO) {
                // Only the first permission result is read. Setting this LiveData wakes the
                // observer in onCreateView, which calls setupMic when the value is true.
                model.micPermissionGranted.value = grantResults[0] == PackageManager.PERMISSION_GRANTED
            }
        }
    }

    /**
     * Builds the view binding, attaches a fresh AdView and registers every model observer with
     * viewLifecycleOwner, so the observers stop with the view. It also inflates the consent sheet
     * content that onViewCreated may show.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentTunerBinding.inflate(inflater, container, false)
        adView = AdView(requireContext())
        binding.main.adViewContainer.addView(adView)

        // Publishes the permission state through the static MainActivity.isMicEnabled, which the
        // tuning warning check reads. Only a true value starts the microphone; false leaves any
        // existing Tuner untouched.
        model.micPermissionGranted.observe(viewLifecycleOwner) { micPermissionGranted: Boolean ->
            Timber.d("DebugMic : mic permission granted")
            MainActivity.isMicEnabled = micPermissionGranted
            binding.main.masterFrequencyView.setMicEnabled(micPermissionGranted)
            if (micPermissionGranted) {
                setupMic()
            }
        }

        // VIEW MODEL LISTENERS
        model.showAds.observe(viewLifecycleOwner) { showAds: Boolean ->
            if (showAds) {
                binding.main.removeAdsButtonTop.visibility = View.VISIBLE
            } else {
                binding.main.removeAdsButtonTop.visibility = View.GONE
                binding.main.adViewContainer.visibility = View.GONE
            }

            // When ads are on, an interstitial is preloaded every time. The banner additionally
            // requires MainActivity.showAds, so both flags must be true before a banner request is
            // made.
            if (showAds) {
                // Prepare interstitial ad
                loadInterstitialAd()

                // Load and show banner ad
                binding.main.removeAdsButtonTop.visibility = View.VISIBLE

                if (MainActivity.showAds) {
                    adView.adListener = object : AdListener() {}
                    Timber.d("TestingAd - Before: " + adView.adUnitId + ", " + adView.adSize)
                    // An AdView takes its unit id and size only once, so they are set only while
                    // the id is still null. Later emissions of showAds simply send a new request
                    // on the same AdView.
                    if (adView.adUnitId == null) {
                        adView.adUnitId = AD_ID_ADAPTIVE_BANNER
                        adView.adSize = adSize
                    }
                    Timber.d("TestingAd - After: " + adView.adUnitId + ", " + adView.adSize)
                    val extras = Bundle()
                    // The "npa" extra set to "1" asks AdMob for non-personalized ads whenever the
                    // user has not allowed personalization in the consent flow.
                    if (!prefs.showPersonalizedAds) extras.putString("npa", "1")
                    val adRequest = AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                        .build()
                    adView.loadAd(adRequest)
                }
            } else {
                binding.main.removeAdsButtonTop.visibility = View.GONE
            }
        }
        // These empty observers only register the fragment as an active observer and do not react
        // to the values. unlockFeatures is read directly with .value elsewhere.
        model.unlockFeatures.observe(viewLifecycleOwner) { _: Boolean -> }
        // The remove-ads entry in the drawer follows canPurchase: it is shown with a cart icon
        // when a purchase is possible and hidden otherwise.
        model.canPurchase.observe(viewLifecycleOwner) { canPurchase: Boolean -> if (canPurchase)
                showRemoveAdsButton()
            else
                hideRemoveAdsButton()
        }
        model.adsShown.observe(viewLifecycleOwner) { _: Int -> }
        // Once the counter passes 8 it is reset, and an interstitial is shown only if ads are
        // enabled. interstitialAd stays null until loadInterstitialAd succeeds, so the safe call
        // quietly skips showing when nothing has loaded.
        model.interstitialCounter.observe(viewLifecycleOwner) { counter: Int ->
            if (counter > 8) {
                model.resetInterstitialCounter()
                if (model.showAds.value == true)
                {
                    interstitialAd?.show(requireActivity())
                }
            }
        }
        // The !! means a null frequency emission throws. The accessibility description repeats the
        // raw Double value after the localized label.
        model.frequency.observe(viewLifecycleOwner) { newFrequency: Double? ->
            binding.main.masterFrequencyView.setFrequency(newFrequency!!)
            binding.main.masterFrequencyView.contentDescription = resources.getString(R.string.cd_master_frequency_view) + " : " + newFrequency
        }
        model.cents.observe(viewLifecycleOwner) { newCents: Double? ->
            binding.main.modernForegroundView.setCents(newCents!!)
            binding.main.chromaticView.setCents(newCents)

            // Both bounds are strict. For example, 9.9 or -9.9 cents lights the green range, but
            // exactly 10.0 or -10.0 does not.
            if(newCents > -10.0 && newCents < 10.0)
                binding.main.masterFrequencyView.setGreenRange(true)
            else
                binding.main.masterFrequencyView.setGreenRange(false)

        }
        // The target note feeds two views: the foreground view also receives the reference
        // frequency from Prefs, and the chromatic view only receives the note, which may be null.
        model.targetNote.observe(viewLifecycleOwner) { newTargetNote: Note? ->
            binding.main.modernForegroundView.updateTargets(newTargetNote, prefs.referenceTuning)
            binding.main.chromaticView.setNote(newTargetNote)
        }
        // The current note is passed on to the model, which recomputes the targets. The result
        // comes back through targetNote and cents.
        model.currentNote.observe(viewLifecycleOwner) { newCurrentNote: Note? ->
            updateTargets(newCurrentNote)
        }
        // Indices beyond the current button list are ignored, which happens while setTuning is
        // rebuilding the buttons. The guard on the previous index covers the case where the list
        // has shrunk since that string was selected.
        model.selectedString.observe(viewLifecycleOwner) { newSelectedString: Int ->
            if (newSelectedString >= tunerKeyButtons.size) return@observe
            if (selectedString < tunerKeyButtons.size) {
                tunerKeyButtons[selectedString].setChecked(false)
                tunerKeyButtons[selectedString].stopAnimation()
                tunerKeyButtons[selectedString].setTextColor(color(R.color.tuner_btn_text))
            }
            selectedString = newSelectedString
            tunerKeyButtons[selectedString].setChecked(true)
            tunerKeyButtons[selectedString].setTextColor(color(R.color.tuner_dark_blue))

            // The play button follows the selected string through STRING_COORDINATES, keyed by
            // instrument name. In left-handed mode the bias is mirrored; for example, 0.2 becomes
            // 0.8. The !! calls throw for an instrument with no entry.
            val leftHandedMode = model.leftHandedModeEnabled.value!!
            val coordinates = Constants.STRING_COORDINATES[model.selectedInstrument.value!!.name]!!

            if (leftHandedMode) {
                setPlayButtonBias(1f - coordinates[newSelectedString])
            } else {
                setPlayButtonBias(coordinates[newSelectedString])
            }
        }
        // This is the live path from the microphone. Raw data from the Tuner goes to the model,
        // and the processed TunerOutput lands here and updates the same views as the separate
        // frequency, cents and targetNote observers.
        model.getTunerOutput().observe(viewLifecycleOwner) { tunerOutput: TunerOutput ->
            Timber.d("DebugTunerOutput : TunerOutput : $tunerOutput")
            // Silence and non-positive frequencies are dropped so that the display keeps the last
            // reading. Writing the test as !(frequency > 0) also rejects NaN, because every
            // comparison with NaN is false.
            if (tunerOutput.status == FrequencyFilter.Status.SILENCE || !(tunerOutput.frequency > 0))
                return@observe
            binding.main.masterFrequencyView.setFrequency(tunerOutput.frequency)
            binding.main.masterFrequencyView.contentDescription = resources.getString(R.string.cd_master_frequency_view) + " : " + tunerOutput.frequency
            binding.main.modernForegroundView.setCents(tunerOutput.cents)
            binding.main.chromaticView.setCents(tunerOutput.cents)
            if(tunerOutput.cents > -10.0 && tunerOutput.cents < 10.0)
                binding.main.masterFrequencyView.setGreenRange(true)
            else
                binding.main.masterFrequencyView.setGreenRange(false)
            val note = Note(tunerOutput.note.name)
            binding.main.modernForegroundView.updateTargets(note, prefs.referenceTuning)
            binding.main.chromaticView.setNote(note)
            // Highlights every button whose base note name matches the detected note and clears
            // the others. If two strings share a base name, both are checked, and the play button
            // ends at the last one in the loop.
            tunerKeyButtons.forEachIndexed{ i, string ->
                if(string.note.baseName == tunerOutput.note.name)
                {
                    string.setChecked(true)
                    string.setTextColor(color(R.color.tuner_dark_blue))

                    val leftHandedMode = model.leftHandedModeEnabled.value!!
                    val coordinates = Constants.STRING_COORDINATES[model.selectedInstrument.value!!.name]!!

                    if (leftHandedMode) {
                        setPlayButtonBias(1f - coordinates[i])
                    } else {
                        setPlayButtonBias(coordinates[i])
                    }
                }else{
                    string.setChecked(false)
                    string.stopAnimation()
                    string.setTextColor(color(R.color.tuner_btn_text))
                }
            }
        }

        // The new sensitivity is persisted and applied to a running Tuner, if there is one.
        // setupMic also reads it from Prefs, so a Tuner created later still starts with the latest
        // value.
        model.sensitivity.observe(viewLifecycleOwner) { newSensitivity: Int ->
            Timber.d("DebugSensitivity: New Sensitivity : $newSensitivity")
            prefs.sensitivity = newSensitivity
            tuner?.setSensitivity(newSensitivity)
        }
        model.probabilityThreshold.observe(viewLifecycleOwner) { _: Float -> }
        // Switching hands rebuilds the mirrored bitmaps and all string buttons through
        // setInstrument and setTuning. In chromatic mode this is skipped until an instrument is
        // picked again.
        model.leftHandedModeEnabled.observe(viewLifecycleOwner) { newLeftHanded: Boolean ->
            prefs.leftHandedDisplay = newLeftHanded
            if (model.chromaticModeEnabled.value != true) {
                setInstrument(model.selectedInstrument.value!!)
                setTuning(model.selectedTuning.value!!)
            }
        }
        model.showAdditionalInfo.observe(viewLifecycleOwner) { newAdditionalInfo: Boolean ->
            prefs.showAdditionalInfo = newAdditionalInfo
            binding.main.modernBackgroundView.setAdditionalInfo(newAdditionalInfo)
            binding.main.modernForegroundView.setAdditionalInfo(newAdditionalInfo)
        }
        // Null emissions are ignored. Any Boolean, true or false, produces a success-styled toast,
        // and only the message changes.
        model.showStringDetectionPopup.observe(viewLifecycleOwner) { showPopup: Boolean? -> showPopup?.let {
            if (it) {
                Toasty.success(requireContext(), requireContext().getString(R.string.toast_enable_string_detection),
                    Toast.LENGTH_SHORT, false).show()
            } else {
                Toasty.success(requireContext(), requireContext().getString(R.string.toast_disable_string_detection),
                    Toast.LENGTH_SHORT, false).show()
            }
        } }
        model.stringDetectionEnabled.observe(viewLifecycleOwner) { newStringDetection: Boolean -> binding.main.stringDetectionButton.isSelected = newStringDetection }

        // PREFERENCES LISTENERS
        if (!Constants.FLAVOR_WITH_TUTORIAL.contains("violin")) binding.prefs.openTutorialButton.visibility = View.GONE

        // Snackbar
        _bottomSheetBinding = SnackbarGdprBinding.inflate(inflater, binding.drawerLayout, false)
        // The sheet layout is inflated with drawerLayout as the parent for its layout params but
        // is not attached there. It belongs to the bottom sheet dialog, which onViewCreated shows
        // only while consent is incomplete.
        bottomSheetDialog.setContentView(bottomSheetBinding.root)

        return binding.root
    }

    /**
     * The order here matters. Listeners are attached first, the saved preferences are pushed into
     * the controls and the model, the decode options are computed before setInstrument uses them,
     * and only then is the instrument or chromatic view drawn.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Mic permission
        requestMicPermission()

        // BUTTONS LISTENERS
        // Tuner container
        binding.main.settingsBtn.setOnClickListener { this.openDrawer() }

        // Removing ads
        binding.main.removeAdsButtonTop.setOnClickListener(tuningProOnClickListener)

        // Settings
        binding.prefs.settingsMenuCloseButton.setOnClickListener { closeDrawer() }
        // Taps on the main string detection button go only to the model. The
        // stringDetectionEnabled observer then reflects the state back onto the button.
        binding.main.stringDetectionButton.setOnClickListener{ model.toggleStringDetection() }
        binding.prefs.removeAdsButton.setOnClickListener { buyAdFreeVersion() }
        binding.main.removeAdsBannerView.setOnClickListener { buyAdFreeVersion() }
        binding.main.tuningSelectorButton.setOnClickListener { toggleTuningSelector() }
        binding.prefs.settingsPrivacyButton.setOnClickListener { openPrivacySettings() }
        binding.prefs.openTutorialButton.setOnClickListener { openTutorial() }

        // Tuner
        binding.main.masterFrequencyView.setOnClickListener { requestMicPermission() }
        // The play button always plays selectedString, the index last applied by the
        // selectedString observer.
        binding.main.playStringButton.setOnClickListener { playString(selectedString) }
        binding.prefs.settingsAdditionalInfoLabel.setOnClickListener { binding.prefs.settingsAdditionalInfoCheckbox.toggle() }
        binding.prefs.settingsAdditionalInfoCheckbox.setOnCheckedChangeListener { _, isChecked: Boolean -> model.setAdditionalInfo(isChecked) }

        // String recognition
        binding.prefs.stringDetectionLabel.setOnClickListener { binding.prefs.stringDetectionCheckbox.toggle() }
        binding.prefs.stringDetectionCheckbox.setOnCheckedChangeListener { _, isChecked: Boolean ->
            prefs.stringDetection = isChecked
            model.setStringDetection(isChecked)
        }

        // Left-handed mode
        binding.prefs.settingsLeftHandedLabel.setOnClickListener { binding.prefs.settingsLeftHandedCheckbox.toggle() }
        binding.prefs.settingsLeftHandedCheckbox.setOnCheckedChangeListener { _, isChecked: Boolean -> model.setLeftHandedMode(isChecked) }

        // Reference frequency
        binding.prefs.settingsPitchStandardSeekbar.setOnProgressChangedListener(object : BubbleSeekBar.OnProgressChangedListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(bubbleSeekBar: BubbleSeekBar, progress: Int, progressFloat: Float, fromUser: Boolean) {
                // Only drags by the user change the reference here. The stored value is applied
                // once during setup by the explicit setReferenceFrequency call further down.
                if (fromUser) setReferenceFrequency(progress)
            }

            override fun getProgressOnActionUp(bubbleSeekBar: BubbleSeekBar, progress: Int, progressFloat: Float) {}
            override fun getProgressOnFinally(bubbleSeekBar: BubbleSeekBar, progress: Int, progressFloat: Float, fromUser: Boolean) {}
        })

        // String sensitivity
        binding.prefs.settingsSensitivitySeekbar.setOnProgressChangedListener(object : BubbleSeekBar.OnProgressChangedListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(bubbleSeekBar: BubbleSeekBar, progress: Int, progressFloat: Float, fromUser: Boolean) {
                if (!fromUser) return
                // The model's sensitivity observer stores the value in Prefs and passes it to the
                // Tuner, so this listener only forwards it.
                model.setSensitivity(progress)
            }

            override fun getProgressOnActionUp(bubbleSeekBar: BubbleSeekBar, progress: Int, progressFloat: Float) {}
            override fun getProgressOnFinally(bubbleSeekBar: BubbleSeekBar, progress: Int, progressFloat: Float, fromUser: Boolean) {}
        })
        
        // Help dialog
        binding.prefs.settingsReferenceFrequencyHelpButton.setOnClickListener { showHelpDialog(requireActivity(), "reference_frequency") }
        binding.prefs.settingsSensitivityHelpButton.setOnClickListener { showHelpDialog(requireActivity(), "sensitivity") }

        // Reset the UI state according to the preferences
        binding.prefs.settingsPitchStandardSeekbar.setProgress(prefs.referenceTuning.toFloat())
        binding.prefs.settingsSensitivitySeekbar.setProgress(prefs.sensitivity.toFloat())
        setReferenceFrequency(prefs.referenceTuning)
        model.setSensitivity(prefs.sensitivity)
        // Any family tab buttons left in the selector container are removed here.
        binding.main.tuningSelector.tuningSelectorFamilyButtons.removeAllViews()

        if(prefs.stringDetection)
        {
            binding.main.stringDetectionButton.isSelected = true
            binding.prefs.stringDetectionCheckbox.isChecked = true
        }else{
            binding.main.stringDetectionButton.isSelected = false
            binding.prefs.stringDetectionCheckbox.isChecked = false
        }
        binding.prefs.settingsAdditionalInfoCheckbox.isChecked = prefs.showAdditionalInfo
        model.setAdditionalInfo(prefs.showAdditionalInfo)
        binding.prefs.settingsLeftHandedCheckbox.isChecked = prefs.leftHandedDisplay

        // Language selector
        val languageDataSource = LanguageUtils.LanguageDataSource
        val spinnerLanguageAdapter = LanguageSpinnerAdapter(
            requireContext(),
            R.layout.language_spinner_item_layout,
            languageDataSource.toMutableList()
        )
        binding.prefs.settingsLanguageSpinner.adapter = spinnerLanguageAdapter
        // The spinner row whose code equals the stored language is selected. If none matches, the
        // spinner stays at its default first row.
        languageDataSource.forEachIndexed { index: Int, item: LanguageSpinnerItem ->
            if (prefs.language == item.code)
                binding.prefs.settingsLanguageSpinner.setSelection(index)
        }
        binding.prefs.settingsLanguageSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // The position indexes languageDataSource directly because the adapter was built
                // from the same list in the same order.
                setLanguage(languageDataSource[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>) { }
        }

        // Note language selector
        binding.prefs.settingsNoteLanguageSpinner.adapter = NoteLanguageSpinnerAdapter(
            requireContext(),
            R.layout.spinner_note_language_item_layout,
            NoteLanguages.values()
        )
        // valueOf throws IllegalArgumentException if the stored note language string is not an
        // exact NoteLanguages name.
        binding.prefs.settingsNoteLanguageSpinner.setSelection(
            NoteLanguages.values().indexOf(
                NoteLanguages.valueOf(prefs.noteLanguage)
            )
        )
        binding.prefs.settingsNoteLanguageSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                setNoteLanguage(NoteLanguages.values()[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // Resize buttons
        binding.main.instrumentView.addOnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                resizeButtons()
            }
        }

        // Tuning selector
        if (Build.VERSION.SDK_INT < 21) { // Only need for versions < 21.
            val dropdownDrawable = VectorDrawableCompat.create(resources, R.drawable.ic_arrow_drop_down_black_24dp, requireContext().theme)
            val startDrawable = VectorDrawableCompat.create(resources, R.drawable.ic_empty, requireContext().theme)
            dropdownDrawable?.setColorFilter(PorterDuffColorFilter(color(R.color.white), PorterDuff.Mode.SRC_IN))
            binding.main.tuningSelectorButton.setCompoundDrawablesWithIntrinsicBounds(startDrawable, null, dropdownDrawable, null)
        }
        else
        { // Versions 21 and above.
            val dropdownDrawable = ResourcesCompat.getDrawable(requireContext().resources, R.drawable.ic_arrow_drop_down_black_24dp, requireContext().theme)
            val startDrawable = ResourcesCompat.getDrawable(requireContext().resources, R.drawable.ic_empty, requireContext().theme)
            dropdownDrawable?.setColorFilter(PorterDuffColorFilter(color(R.color.white), PorterDuff.Mode.SRC_IN))
            binding.main.tuningSelectorButton.setCompoundDrawablesWithIntrinsicBounds(startDrawable, null, dropdownDrawable, null)
        }

        // We initialize a few variables to be able to use the generic setInstrument(), setTuning() functions
        // (also in chromatic mode, for an instrument picked later)
        bitmapOptions.inJustDecodeBounds = true
        BitmapFactory.decodeResource(resources, resources.getIdentifier(model.selectedInstrument.value!!.name, "drawable", requireContext().packageName), bitmapOptions)
        // The target width is the screen height minus 50.toPx() minus ten eighteenths of the
        // screen width, using integer division. For example, on a 1080×2340 screen with 50.toPx()
        // at 138, this is 2340 − 138 − 600 = 1602, and the height is 1602 / 12.7 × 10 ≈ 1261.
        val viewWidth = view.context.getScreenHeight() - 50.toPx() - view.context.getScreenWidth() / 18 * 10
        val reqHeight: Int = (viewWidth / 12.7 * 10).roundToInt()
        val reqWidth: Int = viewWidth
        bitmapOptions.inSampleSize = calculateInSampleSize(bitmapOptions, reqHeight, reqWidth)
        bitmapOptions.inJustDecodeBounds = false

        // Display the right instrument
        if (prefs.chromaticMode)
            setChromaticMode()
        else {
            setInstrument(model.selectedInstrument.value!!)
            setTuning(model.selectedTuning.value!!)
        }

        // Tuning
        updateTuningSelectorButtonName()

        // Show the GDPR consent sheet until it has been completed
        if (prefs.gdprCompletedVersion != GDPR_VERSION) {
            bottomSheetBinding.snackbarGdprAgree.setOnClickListener {
                prefs.crashReportsEnabled = true
                prefs.analyticsEnabled = true
                prefs.showPersonalizedAds = true
                prefs.gdprCompletedVersion = GDPR_VERSION

                bottomSheetDialog.dismiss()
                requestMicPermission()
            }
            bottomSheetBinding.snackbarGdprOptions.setOnClickListener {
                bottomSheetDialog.dismiss()
                openPrivacySettings()
            }
            bottomSheetDialog.setCancelable(false)
            bottomSheetDialog.show()
        } else {
            requestMicPermission()
        }
    }

    /**
     * Shared listener for locked pro entries and the top remove-ads button; every use opens the
     * purchase dialog.
     */
    private val tuningProOnClickListener: OnClickListener =
        OnClickListener{ buyAdFreeVersion() }

    /**
     * Handles a tap on a tuning row. The row tag "family,instrument,tuning" is read back into the
     * collection; for example, "2,0,3" means tuning 3 of instrument 0 in family 2. The choice is
     * stored in the model and Prefs, and the screen is then redrawn.
     */
    private val tuningOnClickListener: OnClickListener =
            OnClickListener { view: View ->
                binding.main.tuningSelector.tuningSelector.hide()
                Timber.d("DebugTuningClick : Clicked on a tuning")
                val tag = view.tag as String
                // dropLastWhile removes trailing empty parts, so a tag ending in a comma still
                // splits into three. The destructuring needs at least three parts or it throws.
                val tagParts = tag.split(",".toRegex())
                    .dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                val (selectedFamilyIndex, selectedInstrumentIndex, selectedTuningIndex) = tagParts
                Timber.d("DebugTuningClick : " + tagParts.joinToString(","))
                val family = tuningProvider.tuningCollection.tuningCollection[selectedFamilyIndex.toInt()]
                val instrument = family.instruments[selectedInstrumentIndex.toInt()]
                val tuning = instrument.tunings[selectedTuningIndex.toInt()]
                model.setSelectedFamily(family)
                model.setSelectedInstrument(instrument)
                model.setSelectedTuning(tuning)
                prefs.lastFamilySelected = tuningProvider.getSelectedFamilyIndex(family)
                // The saved indices are looked up again from the model's selected family and
                // instrument, where indexOf gives -1 for an object that is not found.
                prefs.lastInstrumentSelected = model.selectedFamily.value?.instruments?.indexOf(instrument) ?: -1
                prefs.lastTuningSelected = model.selectedInstrument.value?.tunings?.indexOf(tuning) ?: -1
                prefs.chromaticMode = false
                setInstrument(model.selectedInstrument.value!!)
                setTuning(model.selectedTuning.value!!)
                // A warning appears only when the tuning has a non-empty warning, the microphone
                // is enabled, and this warning has not yet been shown here. Its text is looked up
                // by the resource name "snackbar_warning_" plus the warning, and getString throws
                // Resources.NotFoundException if no such string exists.
                if (model.selectedTuning.value?.warning != "" && MainActivity.isMicEnabled) {
                    val tuningWarning = model.selectedTuning.value
                    if (tuningWarning != null && !warningShowed.containsKey(tuningWarning.warning)) {
                        val warningMessage = requireContext().resources.getString(
                            requireContext().resources.getIdentifier(
                                "snackbar_warning_" + tuningWarning.warning, "string", requireContext().packageName)
                        )
                        warningManager.showWarning(WarningManagerConfiguration(
                            requireActivity(),
                            warningMessage,
                            color(R.color.tuner_corner_color),
                            color(R.color.tuner_btn_text_selected),
                            color(R.color.tuner_active_color)))
                        warningShowed[tuningWarning.warning] = true
                    }
                }
                updateTuningSelectorButtonName()
                analytics.logTuning()
            }

    /**
     * Handles a tap on a family tab. The tab at the tapped view's position is highlighted, and
     * that position becomes displayedFamilyIndex. The family name tag then chooses what happens:
     * chromatic mode, the favorites list, or the full list for the family with that name.
     */
    private val familyTabOnClickListener: OnClickListener =
        OnClickListener { v: View ->
            val parent = v.parent as ViewGroup
            val tabIndex = parent.indexOfChild(v)
            val tabsContainer = binding.main.tuningSelector.tuningSelectorFamilyButtons
            for (i in 0 until tabsContainer.childCount) {
                val tab = tabsContainer.getChildAt(i) as LinearLayout
                if (i == tabIndex) {
                    tab.setBackgroundColor(color(R.color.tuner_active_color))
                    val icon = tab.getChildAt(0) as ImageView
                    ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(color(R.color.tuner_dark_blue)))
                } else {
                    tab.background = null
                    val icon = tab.getChildAt(0) as ImageView
                    ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(color(R.color.tuner_light_blue_grey)))
                }
            }
            val familyName = v.getTag(R.id.tag_family_name) as String
            displayedFamilyIndex = tabIndex

            binding.main.tuningSelector.tuningSelectorList.removeAllViews()

            if (familyName == "chromatic") {
                setChromaticMode()
                prefs.chromaticMode = true
                updateTuningSelectorButtonName()
                binding.main.tuningSelector.tuningSelector.hide()
                analytics.logTuning(true)
            }else if(familyName == "favorites")
            {
                if(prefs.favorites.isNotEmpty())
                {
                    var currentFamily = -1
                    var currentInstrument = -1
                    for(favoriteTag in prefs.favorites)
                    {
                        // Favorites are listed in the order of prefs.favorites. An instrument
                        // header is inserted only when the family or instrument changes from the
                        // previous entry. For example, "0,1,2", "0,1,4", "1,1,0" gives a header
                        // for 0/1 and then one for 1/1. Non-adjacent entries for the same
                        // instrument get a repeated header.
                        val (selectedFamilyIndex, selectedInstrumentIndex, selectedTuningIndex) = favoriteTag.split(",".toRegex())
                            .dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                        if(selectedFamilyIndex.toInt() != currentFamily) {
                            currentFamily = selectedFamilyIndex.toInt()
                            // By design, if we change family we also have to change instrument
                            currentInstrument = -1
                        }
                        if(selectedInstrumentIndex.toInt() != currentInstrument)
                        {
                            currentInstrument = selectedInstrumentIndex.toInt()

                            val instrumentView: TextView = LayoutInflater.from(requireContext()).inflate(
                                R.layout.tuning_selector_list_header, binding.main.tuningSelector.tuningSelectorList, false) as TextView
                            val instrument = tuningProvider.tuningCollection.tuningCollection[currentFamily].instruments[currentInstrument]
                            instrumentView.text = requireContext().getInstrumentName(instrument.name, prefs.language)
                            binding.main.tuningSelector.tuningSelectorList.addView(instrumentView)
                        }
                        val currentTuning = selectedTuningIndex.toInt()
                        // The tag is rebuilt from the parsed integers, so a row made from a
                        // favorite works the same as a row in the full family list.
                        val currentTag = "$currentFamily,$currentInstrument,$currentTuning"
                        val currentListItem = tuningProvider.tuningCollection.tuningCollection[currentFamily].
                            instruments[currentInstrument].
                            tunings[currentTuning]
                        val currentListItemView = createTuningListView(currentListItem, currentTag)
                        binding.main.tuningSelector.tuningSelectorList.addView(currentListItemView)
                    }
                }else{
                    val emptyFavoritesView: TextView = LayoutInflater.from(requireActivity()).inflate(
                        R.layout.tuning_selector_empty_favorites, binding.main.tuningSelector.tuningSelectorList, false) as TextView
                    binding.main.tuningSelector.tuningSelectorList.addView(emptyFavoritesView)
                }
            }else {
                // Every family whose name equals the tag is expanded with one header per
                // instrument followed by its tuning rows.
                tuningProvider.tuningCollection.tuningCollection.forEach { family: Family ->
                    if (family.name == familyName) {
                        family.instruments.forEach { instrument: Instrument ->
                            val instrumentView: TextView = LayoutInflater.from(requireActivity()).inflate(
                                R.layout.tuning_selector_list_header, binding.main.tuningSelector.tuningSelectorList, false) as TextView
                            instrumentView.text = requireContext().getInstrumentName(instrument.name, prefs.language)
                            binding.main.tuningSelector.tuningSelectorList.addView(instrumentView)

                            instrument.tunings.forEach{ tuning: Tuning ->
                                val tag = getCurrentTuningTag(family, instrument, tuning)
                                Timber.d("DebugTuningClick : created a new tag $tag")
                                val tuningView = createTuningListView(tuning, tag)
                                binding.main.tuningSelector.tuningSelectorList.addView(tuningView) }
                        }
                    }
                }
            }
        }
    
    /**
     * Toggles a favorite from a row's star icon, whose tag matches the row tag. A true result from
     * addFavorite shows the filled star and the "added" toast; otherwise the empty star and the
     * "removed" toast. Both toasts name the instrument in English, whatever the app language.
     */
    private val favoriteOnClickListener: OnClickListener =
        OnClickListener {v: View ->
            val (selectedFamilyIndex, selectedInstrumentIndex, selectedTuningIndex) =
                (v.tag as String).split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            val family = tuningProvider.tuningCollection.tuningCollection[selectedFamilyIndex.toInt()]
            val instrument = family.instruments[selectedInstrumentIndex.toInt()]
            val tuning = instrument.tunings[selectedTuningIndex.toInt()]

            val context = requireContext()

            if (prefs.addFavorite(v.tag as String)) {
                (v as ImageView).setImageResource(R.drawable.ic_star_black_24dp)

                analytics.logFavorite(instrument.name, tuning.name)
                Toasty.success(context, context.getString(R.string.favorites_added, requireContext().getInstrumentName(instrument.name, "en"), tuning.name), Toast.LENGTH_SHORT, false).show()
            } else {
                (v as ImageView).setImageResource(R.drawable.ic_star_border_black_24dp)
                Toasty.warning(context, context.getString(R.string.favorites_removed, requireContext().getInstrumentName(instrument.name, "en"), tuning.name), Toast.LENGTH_SHORT, false).show()
            }
        }

    /**
     * The permission is checked again on every resume. When it is granted, setting the LiveData to
     * true notifies the observer even if the value has not changed, so setupMic builds a new Tuner
     * each time.
     */
    override fun onResume() {
        Timber.v("TunerFragment.onResume()")
        super.onResume()
        requestMicPermission()
    }

    override fun onAttach(context: Context) {
        Timber.v("TunerFragment.onAttach()")
        super.onAttach(context)
    }

    /**
     * The Tuner is stopped both in onStop and onDetach, and the screen-on flag is cleared, so
     * recording never continues after the fragment leaves the screen.
     */
    override fun onDetach() {
        super.onDetach()
        stopAnalysing()
    }

    override fun onStop() {
        super.onStop()
        stopAnalysing()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Tuning warnings are hidden so that none stays on screen after the fragment's view is
        // gone.
        warningManager.hideWarnings()
    }

    /**
     * Loads one interstitial with the same non-personalized flag as the banner. A failed load
     * leaves the reference null, so the counter observer has nothing to show until the next load.
     */
    private fun loadInterstitialAd() {
        val extras = Bundle()
        if (!prefs.showPersonalizedAds) extras.putString("npa", "1")
        val adRequest = AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            .build()
        InterstitialAd.load(requireContext(), AD_ID_INTERSTITIAL, adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) { interstitialAd = null }
            override fun onAdLoaded(newinterstitialAd: InterstitialAd) {
                interstitialAd = newinterstitialAd
                interstitialAd?.fullScreenContentCallback = fullScreenContentCallback
            }
        })
    }

    /**
     * An interstitial object is shown only once, so as soon as it appears the reference is dropped
     * and the next one starts loading.
     */
    private val fullScreenContentCallback: FullScreenContentCallback = object : FullScreenContentCallback() {
        override fun onAdShowedFullScreenContent() {
            interstitialAd = null
            loadInterstitialAd()
        }

        override fun onAdDismissedFullScreenContent() {}
    }

    /**
     * This is the tab position of the most recently highlighted family.
     * buildUltimateTuningSelector also sets it from the selected family.
     */
    private var displayedFamilyIndex = 1
    /**
     * Helper views added by the last resizeButtons call, kept so the next call can remove them
     * before adding new ones.
     */
    private val buttonHelperViews = ArrayList<View>()

    /**
     * Places each string button from buttonsCoordinates. scaleFactor is 16% of the image height;
     * for example, at a height of 1000 px and a width factor of 0.5, a button is 80 px wide. Each
     * button centres vertically on an invisible helper view pinned to the image with the vertical
     * bias.
     */
    private fun resizeButtons() {
        val scaleFactor = binding.main.instrumentView.height * 0.16f

        // The helper views of the previous call are replaced.
        buttonHelperViews.forEach { binding.main.mainContainer.removeView(it) }
        buttonHelperViews.clear()
        val set = ConstraintSet()
        set.clone(binding.main.mainContainer)

        tunerKeyButtons.forEachIndexed{ index, string ->
            val dummyView = View(requireContext())
            dummyView.id = ViewCompat.generateViewId()
            // The helper is 15000 px wide and 1 px tall and is constrained to all four sides of
            // the image. With a vertical bias such as 0.25, its 1 px line sits a quarter of the
            // way down, and the button's top and bottom both anchor to it.
            dummyView.layoutParams = ConstraintLayout.LayoutParams(15000, 1)
            binding.main.mainContainer.addView(dummyView)
            buttonHelperViews.add(dummyView)

            // The set is cloned again for each button so that it includes the helper view just
            // added. Applying it at the end of each iteration keeps the earlier buttons'
            // constraints in the next clone.
            set.clone(binding.main.mainContainer)
            set.connect(dummyView.id, ConstraintSet.TOP, binding.main.instrumentView.id, ConstraintSet.TOP)
            set.connect(dummyView.id, ConstraintSet.BOTTOM, binding.main.instrumentView.id, ConstraintSet.BOTTOM)
            set.connect(dummyView.id, ConstraintSet.START, binding.main.instrumentView.id, ConstraintSet.START)
            set.connect(dummyView.id, ConstraintSet.END, binding.main.instrumentView.id, ConstraintSet.END)
            set.setVerticalBias(dummyView.id, buttonsCoordinates[index][1])

            set.constrainWidth(string.id, (buttonsCoordinates[index][2] * scaleFactor).toInt())
            set.connect(string.id, ConstraintSet.TOP, dummyView.id, ConstraintSet.TOP)
            set.connect(string.id, ConstraintSet.BOTTOM, dummyView.id, ConstraintSet.BOTTOM)
            // Handling of positioning according to left-handed mode or not
            val leftHandedMode = model.leftHandedModeEnabled.value!!
            if(leftHandedMode)
            { // Placement in left-handed mode
                // In left-handed mode, the exact values 0 and 1 pin the button's centre on the
                // opposite edge of the image. A value such as 0.3 places it between the centre
                // guideline and the image end with bias 0.7, mirroring the normal layout.
                when (buttonsCoordinates[index][0]) {
                    0f -> {
                        // Button at the far left
                        set.connect(string.id, ConstraintSet.END, binding.main.instrumentView.id, ConstraintSet.END)
                        set.connect(string.id, ConstraintSet.START, binding.main.instrumentView.id, ConstraintSet.END)
                    }
                    1f -> {
                        // Button at the far right
                        set.connect(string.id, ConstraintSet.END, binding.main.instrumentView.id, ConstraintSet.START)
                        set.connect(string.id, ConstraintSet.START, binding.main.instrumentView.id, ConstraintSet.START)
                    }
                    in 0f..0.5f -> {
                        // Button on the left side of the fretboard
                        set.connect(string.id, ConstraintSet.START, binding.main.instrumentGuidelineV50.id, ConstraintSet.END)
                        set.connect(string.id, ConstraintSet.END, binding.main.instrumentView.id, ConstraintSet.END)
                        set.setHorizontalBias(string.id, 1f - buttonsCoordinates[index][0])
                    }
                    else -> {
                        // Button on the right side of the fretboard
                        set.connect(string.id, ConstraintSet.START, binding.main.instrumentView.id, ConstraintSet.START)
                        set.connect(string.id, ConstraintSet.END, binding.main.instrumentGuidelineV50.id, ConstraintSet.START)
                        set.setHorizontalBias(string.id, 1f - buttonsCoordinates[index][0])
                    }
                }
            }
            else{ // Placement in "normal" mode
                // In normal mode, 0 and 1 centre the button on the image's start or end edge.
                // Values up to 0.5 use the span from the image start to the centre guideline, and
                // larger values use the span from the guideline to the end, in both cases with the
                // raw value as the horizontal bias.
                when (buttonsCoordinates[index][0]) {
                    0f -> {
                        // Button at the far left
                        set.connect(string.id, ConstraintSet.END, binding.main.instrumentView.id, ConstraintSet.START)
                        set.connect(string.id, ConstraintSet.START, binding.main.instrumentView.id, ConstraintSet.START)
                    }
                    1f -> {
                        // Button at the far right
                        set.connect(string.id, ConstraintSet.END, binding.main.instrumentView.id, ConstraintSet.END)
                        set.connect(string.id, ConstraintSet.START, binding.main.instrumentView.id, ConstraintSet.END)
                    }
                    else -> {
                        if(buttonsCoordinates[index][0] in 0f..0.5f)
                        {
                            // Button on the left side of the fretboard
                            set.connect(string.id, ConstraintSet.END, binding.main.instrumentGuidelineV50.id, ConstraintSet.START)
                            set.connect(string.id, ConstraintSet.START, binding.main.instrumentView.id, ConstraintSet.START)
                            set.setHorizontalBias(string.id, buttonsCoordinates[index][0])
                        }else{
                            // Button on the right side of the fretboard
                            set.connect(string.id, ConstraintSet.END, binding.main.instrumentView.id, ConstraintSet.END)
                            set.connect(string.id, ConstraintSet.START, binding.main.instrumentGuidelineV50.id, ConstraintSet.END)
                            set.setHorizontalBias(string.id, buttonsCoordinates[index][0])
                        }
                    }
                }
            }
            set.applyTo(binding.main.mainContainer)
            binding.main.mainContainer.invalidate()
        }
    }

    /**
     * Switches to chromatic display by hiding the instrument image, the neck, the play button and
     * every string button. The buttons stay in tunerKeyButtons and setInstrument shows them again.
     */
    private fun setChromaticMode() {
        model.setChromaticModeEnabled(true)
        chromaticMode = true
        binding.main.chromaticView.visibility = View.VISIBLE
        binding.main.playStringButton.visibility = View.GONE
        binding.main.instrumentView.visibility = View.GONE
        binding.main.instrumentNeckView.visibility = View.GONE
        binding.main.masterFrequencyView.setChromaticMode(true)

        tunerKeyButtons.forEach{ it.visibility = View.GONE }
    }

    /**
     * If the permission is missing, the system dialog is requested, and the answer arrives in
     * onRequestPermissionsResult. If it is already granted, the LiveData is set to true directly,
     * which starts the microphone through the observer.
     */
    private fun requestMicPermission() {
        val permissionGranted = ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
        Timber.d("DebugMic : permission is $permissionGranted")
        if (!permissionGranted) {
            Timber.d("DebugMic : we're requesting the record_audio permission")
            requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), RECORD_AUDIO_PERMISSION_CODE)
        } else {
            model.micPermissionGranted.value = true
        }
    }

    /**
     * Detects a working mic configuration. If none is found, nothing happens and tuner stays as it
     * was. Otherwise any old Tuner is stopped, and a new one sends raw frequency data to the
     * model, which produces the TunerOutput that the observer in onCreateView consumes.
     */
    private fun setupMic() {
        val micConfiguration = MicConfiguration.detectMicConfiguration(analytics)
        if (micConfiguration != null) {
            sampleRate = micConfiguration.sampleRate
            audioBufferSizeInBytes = micConfiguration.minAudioBufferSize

            tuner?.stop()
            tuner = Tuner(sampleRate, audioBufferSizeInBytes, analytics).apply {
                onNewRawFrequencyListener = { data ->
                    model.updateTunerRawData(data)
                }
                setSensitivity(prefs.sensitivity)
            }
            startAnalysing()
        }
    }

    private fun startAnalysing() {
        // The screen is kept on while analysing. stopAnalysing clears that flag.
        requireActivity().keepScreenOn()
        tuner?.start()
    }

    private fun stopAnalysing() {
        Timber.v("TunerDebug : stopAnalysing()")
        requireActivity().keepScreenOn(false)
        tuner?.stop()
    }

    /**
     * Passing null lets the model recompute the targets from its own state, as
     * setReferenceFrequency does.
     */
    private fun updateTargets(currentNote: Note? = null) {
        model.updateTargets(currentNote)
    }

    /**
     * The play button is positioned through the horizontal bias of R.id.dummyView in the main
     * container.
     */
    private fun setPlayButtonBias(bias: Float) {
        val set = ConstraintSet()
        set.clone(binding.main.mainContainer)
        set.setHorizontalBias(R.id.dummyView, bias)
        set.applyTo(binding.main.mainContainer)
    }

    /**
     * In chromatic mode the label is a fixed string. Otherwise it has two lines: the tuning name,
     * then " \n" and the formatted notes. For example, with an 8-letter name, the 16 dp size
     * applies to characters 0 to 8, and the smaller grey style applies from 8 to the end.
     */
    private fun updateTuningSelectorButtonName() {
        if(chromaticMode)
        {
            binding.main.tuningSelectorButton.setText(R.string.misc_chromatic_mode)
        }else{
            val tuningName = model.selectedTuning.value!!.name
            val base = tuningName + " \n" + model.selectedTuning.value!!.getNotesFormatted(
                NoteLanguages.valueOf(
                    prefs.noteLanguage
                )
            )
            val spannable = SpannableString(base)
            spannable.setSpan(
                CustomTypefaceSpan("", fontTypefaceSans),
                0,
                spannable.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                AbsoluteSizeSpan(16, true), 0, tuningName.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                RelativeSizeSpan(0.8f),
                tuningName.length,
                spannable.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                ForegroundColorSpan(
                    color(R.color.tuner_btn_text)
                ),
                tuningName.length,
                spannable.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            binding.main.tuningSelectorButton.text = spannable
        }
    }

    /**
     * The !! on leftHandedModeEnabled throws if that LiveData has no value. Mirroring is a
     * preScale of −1 on x, so createBitmap returns a horizontally flipped copy of the body and
     * neck images.
     */
    private fun setInstrument(instrument: Instrument) {
        instrumentFolderName = instrument.getInstrumentFolderName()
        chromaticMode = false
        model.setChromaticModeEnabled(false)
        binding.main.chromaticView.visibility = View.GONE
        binding.main.playStringButton.visibility = View.VISIBLE
        binding.main.instrumentView.visibility = View.VISIBLE
        binding.main.instrumentNeckView.visibility = View.VISIBLE

        val finalMatrix = Matrix()
        val leftHandedModeEnabled = model.leftHandedModeEnabled.value!!
        if (leftHandedModeEnabled) {
            finalMatrix.preScale(-1f, 1f)
        } else {
            finalMatrix.preScale(1f, 1f)
        }
        // Both images are found by drawable name: the instrument name for the body and the name
        // plus "_neck" for the neck. Each decode uses the inSampleSize prepared in onViewCreated.
        val filteredBitMapImage = BitmapFactory.decodeResource(resources, resources.getIdentifier(instrument.name, "drawable", requireContext().packageName), bitmapOptions)
        val finalBitMapImage = Bitmap.createBitmap(filteredBitMapImage, 0, 0, filteredBitMapImage.width, filteredBitMapImage.height, finalMatrix, true)
        binding.main.instrumentView.setImageBitmap(finalBitMapImage)

        val filteredBitMapImageNeck = BitmapFactory.decodeResource(resources, resources.getIdentifier("${instrument.name}_neck", "drawable", requireContext().packageName), bitmapOptions)
        val finalBitMapImageNeck = Bitmap.createBitmap(filteredBitMapImageNeck, 0, 0, filteredBitMapImageNeck.width, filteredBitMapImageNeck.height, finalMatrix, true)
        binding.main.instrumentNeckView.setImageBitmap(finalBitMapImageNeck)

        // Show the string buttons again
        tunerKeyButtons.forEach{ it.visibility = View.VISIBLE }

        // The !! throws if BUTTON_COORDINATES has no entry for the instrument name. setTuning's
        // resizeButtons call depends on this array having one row per string.
        buttonsCoordinates = Constants.BUTTON_COORDINATES[instrument.name]!!

        binding.main.masterFrequencyView.setChromaticMode(false)
    }

    /**
     * Rebuilds everything tied to the strings. Old sounds are unloaded and old buttons removed
     * first, then each note in notesArray gets a sample and a button at the same index. Finally
     * the layout is applied and string 0 is selected.
     */
    private fun setTuning(tuning: Tuning) {
        // Clean previous setup (if any)
        stringSamples.forEach { soundPool.unload(it) }
        stringSamples.clear()
        tunerKeyButtons.forEach{ binding.main.mainContainer.removeView(it) }
        tunerKeyButtons.clear()

        // Create the new buttons and setup the sounds
        tuning.notesArray.forEachIndexed { index, note ->
            // Load the samples
            val sampleName = note.sampleName
            val assetFileDescriptor: AssetFileDescriptor
            try {
                // Samples are read from assets/samples/<instrumentFolderName>/<sampleName>. A
                // missing file adds -1 instead, so string indices still line up with the buttons.
                assetFileDescriptor = requireActivity().assets.openFd("samples/$instrumentFolderName/$sampleName")
                stringSamples.add(soundPool.load(assetFileDescriptor, 0))
                assetFileDescriptor.close()
            } catch (e: FileNotFoundException) {
                stringSamples.add(-1)
            }

            // Setup each string button
            val tunerKeyButton = TunerKeyButton(requireContext())
            tunerKeyButton.id = ViewCompat.generateViewId()
            tunerKeyButton.stringNumber = index
            tunerKeyButton.note = note
            tunerKeyButton.setOnClickListener { onTuningHeadClicked(tunerKeyButton) }
            // Elevation is set only above API 21, that is from API 22 on.
            if(Build.VERSION.SDK_INT > 21)
            {
                tunerKeyButton.elevation = 6F
            }
            tunerKeyButtons.add(tunerKeyButton)
            binding.main.mainContainer.addView(tunerKeyButton)
        }
        // The buttons must be laid out before the selector is brought to the front; otherwise the
        // freshly added buttons would draw over the tuning selector.
        resizeButtons()
        binding.main.tuningSelector.tuningSelector.bringToFront()

        // Every tuning change resets the selection to the first string and its note.
        model.setSelectedString(0)
        model.setTargetNote(tuning.getNote(0))
    }

    override fun onTuningHeadClicked(button: TunerKeyButton) {
        // Button taps go only to the model. The selectedString observer then updates the highlight
        // and the play button.
        model.onTuningHeadClicked(button)
    }

    private fun setLanguage(language: LanguageSpinnerItem) {
        val languageCode = language.code
        // Prefs stores whatever code changeLocale returns, not necessarily the code that was
        // passed in.
        prefs.language = changeLocale(languageCode, requireContext())
    }

    private fun setNoteLanguage(noteLanguage: NoteLanguages) {
        // Change the note language translation
        prefs.noteLanguage = noteLanguage.name
        // The shared NoteTranslator switches language first, so that the button label, the
        // chromatic view and the string buttons all render notes in the new language.
        NoteTranslator.instance.language = noteLanguage
        updateTuningSelectorButtonName()
        binding.main.chromaticView.updateLanguage()
        // Each button gets the note at its own index in the selected tuning again. setTuning
        // creates exactly one button per note, so the indices match.
        tunerKeyButtons.forEachIndexed{ index, string -> string.note = model.selectedTuning.value!!.notesArray[index] }
    }

    /**
     * Highlights the tab of the selected family and lists all of that family's instruments with
     * their tunings. Nothing is built when the view has been destroyed.
     */
    private fun buildUltimateTuningSelector() {
        displayedFamilyIndex = tuningProvider.getSelectedFamilyIndex(model.selectedFamily.value!!)
        if (view != null) {
            val childCount = binding.main.tuningSelector.tuningSelectorFamilyButtons.childCount
            for (i in 0 until childCount) {
                val tab = binding.main.tuningSelector.tuningSelectorFamilyButtons.getChildAt(i) as LinearLayout
                if (i == displayedFamilyIndex) {
                    tab.setBackgroundColor(color(R.color.tuner_active_color))
                    val icon = tab.getChildAt(0) as ImageView
                    ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(color(R.color.tuner_dark_blue)))
                } else {
                    tab.background = null
                    val icon = tab.getChildAt(0) as ImageView
                    ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(color(R.color.tuner_light_blue_grey)))
                }
            }

            binding.main.tuningSelector.tuningSelector.show()
            binding.main.tuningSelector.tuningSelectorList.removeAllViews()
            model.selectedFamily.value!!.instruments.forEach{ instrument: Instrument ->
                val textViewToAdd = binding.main.tuningSelector.tuningSelectorList
                addTuningList(textViewToAdd, instrument) }
        }
    }

    /**
     * Shows the tuning selector with a chromatic entry first, followed only by instruments named
     * "violin" or "violin" plus one digit. Tapping the selector's background hides it.
     */
    private fun buildBasicTuningSelector() {
        if (view != null) {
            binding.main.tuningSelector.tuningSelector.show()
            binding.main.tuningSelector.tuningSelector.setOnClickListener { v: View -> v.hide() }

            binding.main.tuningSelector.tuningSelectorList.removeAllViews()
            // Add chromatic mode
            addChromaticList(binding.main.tuningSelector.tuningSelectorList)
            // Display violin instruments only
            val violinInstruments = model.selectedFamily.value?.instruments?.filter{ it -> it.name.matches(Regex("violin\\d?")) }
            // Instrument headers appear only when more than one violin instrument matches. With a
            // single instrument, only its tuning rows are listed.
            val showHeaders = violinInstruments!!.size > 1
            model.selectedFamily.value?.instruments?.forEach{ instrument: Instrument -> if(instrument.name.matches(Regex("violin\\d?"))) {
                if (showHeaders) {
                    val instrumentView: TextView = LayoutInflater.from(requireActivity()).inflate(
                        R.layout.tuning_selector_list_header, binding.main.tuningSelector.tuningSelectorList, false
                    ) as TextView
                    instrumentView.text = requireContext().getInstrumentName(instrument.name, prefs.language)
                    binding.main.tuningSelector.tuningSelectorList.addView(instrumentView)
                }

                // Add tunings
                instrument.tunings.forEach{ tuning: Tuning -> run {
                    Timber.d("DebugTuningClick : about to create tag with family being ${model.selectedFamily.value!!.name}")
                    val tag = getCurrentTuningTag(model.selectedFamily.value!!, instrument, tuning)
                    Timber.d("DebugTuningClick : created a new tag $tag")
                    binding.main.tuningSelector.tuningSelectorList.addView(createTuningListView(tuning, tag))
                } }
            } }
        }
    }

    /**
     * Adds the chromatic entry, using the selected layout while chromatic mode is saved. The icon,
     * name and description are read as children 0, 1 and 2 of that layout.
     */
    private fun addChromaticList(tuningSelectorList: LinearLayout) {
        val tagLayout: ConstraintLayout = if (prefs.chromaticMode) {
            LayoutInflater.from(requireActivity()).inflate(
                R.layout.tuning_selector_list_item_selected,
                tuningSelectorList, false
            ) as ConstraintLayout
        } else {
            LayoutInflater.from(requireActivity()).inflate(
                R.layout.tuning_selector_list_item,
                tuningSelectorList, false
            ) as ConstraintLayout
        }

        // get its sub elements
        val icon = tagLayout.getChildAt(0) as ImageView
        val name = tagLayout.getChildAt(1) as TextView
        val version = tagLayout.getChildAt(2) as TextView

        // customize depending on our needs
        name.setText(R.string.family_chromatic)
        tagLayout.setTag(R.id.tag_family_name, "chromatic")

        // With unlocked features, a tap goes through familyTabOnClickListener, which sees the
        // "chromatic" tag and switches mode. Otherwise the entry is struck through, shows a lock
        // and opens the purchase dialog.
        if (model.unlockFeatures.value == true) {
            icon.visibility = View.GONE
            version.visibility = View.GONE
            tagLayout.setOnClickListener(familyTabOnClickListener)
        } else {
            icon.setImageResource(R.drawable.ic_baseline_lock_24)
            icon.setColorFilter(tagLayout.color(R.color.tuner_medium_grey))
            name.paintFlags = name.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            version.text = getString(R.string.pro_version_only)
            tagLayout.setOnClickListener(tuningProOnClickListener)
        }
        tuningSelectorList.addView(tagLayout)
    }

    private fun addTuningList(tuningSelectorList: LinearLayout, instrument: Instrument) {
        // Add title
        val instrumentView: TextView = LayoutInflater.from(requireActivity()).inflate(
            R.layout.tuning_selector_list_header, null
        ) as TextView
        instrumentView.text = requireContext().getInstrumentName(instrument.name, prefs.language)
        tuningSelectorList.addView(instrumentView)

        // Add tunings
        instrument.tunings.forEach{ tuning: Tuning ->
            tuningSelectorList.addView(createTuningListView(tuning, getCurrentTuningTag(model.selectedFamily.value!!, instrument, tuning))) }
    }

    /**
     * Builds one tuning row. The selected layout is chosen when this tuning is the same object as
     * the selected tuning, because === compares identity, not content. The tag is set on both the
     * row and its icon, because the tuning listener reads the row and the favorite listener reads
     * the icon.
     */
    private fun createTuningListView(tuning: Tuning, tag: String): ConstraintLayout {
        val tagLayout: ConstraintLayout = if (tuning === model.selectedTuning.value!!) {
            LayoutInflater.from(requireActivity()).inflate(
                R.layout.tuning_selector_list_item_selected,
                binding.main.tuningSelector.tuningSelectorList, false
            ) as ConstraintLayout
        } else {
            LayoutInflater.from(requireActivity()).inflate(
                R.layout.tuning_selector_list_item,
                binding.main.tuningSelector.tuningSelectorList, false
            ) as ConstraintLayout
        }

        // get its sub elements
        val icon = tagLayout.findViewById<ImageView>(R.id.icon)
        val name = tagLayout.findViewById<TextView>(R.id.tuningName)
        val version = tagLayout.findViewById<TextView>(R.id.tuningDescription)

        // customize depending on our needs
        tagLayout.tag = tag
        icon.setTag(tag) // Only the icon and the tag layout needs this
        icon.contentDescription = "Add to favorite"
        version.setTypeface(fontTypefaceSans, Typeface.ITALIC)
        name.text = tuning.name

        // Pro tunings stay locked unless unlockFeatures is true. A locked row shows a lock icon,
        // struck-through grey text and "pro only", and has no favorite action.
        if (tuning.pro && model.unlockFeatures.value != true) {
            // Style it in a pro way
            icon.setImageResource(R.drawable.ic_baseline_lock_24)
            icon.setColorFilter(tagLayout.color(R.color.tuner_medium_grey))
            name.paintFlags = name.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            name.setTextColor(color(R.color.tuner_medium_grey))
            version.text = getString(R.string.pro_version_only)
            tagLayout.setOnClickListener(tuningProOnClickListener)
        } else {
            version.text = tuning.getNotesFormatted(
                NoteLanguages.valueOf(
                    prefs.noteLanguage
                )
            )
            tagLayout.setOnClickListener(tuningOnClickListener)
            icon.setOnClickListener(favoriteOnClickListener)
            // The star is filled when this exact tag string is already in prefs.favorites.
            icon.setImageResource(if (tag in prefs.favorites) R.drawable.ic_star_black_24dp else R.drawable.ic_star_border_black_24dp)
        }

        return tagLayout
    }

    /**
     * Builds the index tag read by the click listeners. For example, family index 2, instrument
     * position 0 and tuning position 3 give "2,0,3".
     */
    private fun getCurrentTuningTag(family: Family, instrument: Instrument, tuning: Tuning): String {
        val familyIndex: Int = tuningProvider.getSelectedFamilyIndex(family)
        Timber.d("DebugTuningClick : family index is ${familyIndex}")
        return "${tuningProvider.getSelectedFamilyIndex(family)}," +
                "${family.instruments.indexOf(instrument)}," +
                "${instrument.tunings.indexOf(tuning)}"
    }

    /**
     * Always builds the basic selector; buildUltimateTuningSelector is not called here.
     */
    private fun showTuningSelector() {
        buildBasicTuningSelector()
    }

    /**
     * Sets the sample playback rate from a 440 Hz base, saves the reference and asks the model to
     * recompute its targets. For example, 432 gives a rate of 432 / 440 ≈ 0.982.
     */
    private fun setReferenceFrequency(referenceFrequency: Int, fineTuning: Int = 0) {
        stringPlaybackRate = referenceFrequency / 440.0f
        prefs.referenceTuning = referenceFrequency
        updateTargets()
    }

    /**
     * Stops any sound that is playing, then plays this string at stringPlaybackRate with priority
     * 1 and no loop. Clearing the pending callbacks before posting a new one means each tap
     * restarts the SAMPLE_LENGTH timer that unchecks the button.
     */
    private fun playString(stringIndex: Int) {
        if(stringSamples[stringIndex] != -1) { // If a sample was loaded for this string
            binding.main.playStringButton.isChecked = true

            soundPool.stop(stringSamplePlaying)

            stringSamplePlaying = soundPool.play(stringSamples[stringIndex], 1f, 1f, 1, 0, stringPlaybackRate)
            playButtonHandler.removeCallbacksAndMessages(null)
            playButtonHandler.postDelayed({
                binding.main.playStringButton.isChecked = false
                stringSamplePlaying = -1
            }, SAMPLE_LENGTH)
        } else binding.main.playStringButton.isChecked = false // the ToggleButton checked itself on the tap
    }

    private fun openTutorial() {
        closeDrawer()
        findNavController().navigate(R.id.tutorialFragment)
    }

    private fun openPrivacySettings() {
        closeDrawer()
        findNavController().navigate(R.id.gdprFragment)
    }

    /**
     * Opening the selector hides tuning warnings first. Closing it refreshes the selector button
     * label.
     */
    private fun toggleTuningSelector() {
        if (binding.main.tuningSelector.tuningSelector.visibility != View.VISIBLE) {
            warningManager.hideWarnings()
            showTuningSelector()
        } else {
            updateTuningSelectorButtonName()
            binding.main.tuningSelector.tuningSelector.hide()
        }
    }

    private fun buyAdFreeVersion() {
        // The drawer and tuning selector are closed after navigating, so neither is still open
        // when the user returns.
        findNavController().navigate(R.id.proDialogFragment)
        closeDrawer()
        binding.main.tuningSelector.tuningSelector.hide()
    }

    private fun openDrawer() { binding.drawerLayout.openDrawer(binding.prefs.leftDrawer) }

    private fun closeDrawer() { binding.drawerLayout.closeDrawers() }

    private fun hideRemoveAdsButton() { binding.prefs.removeAdsButton.hide() }

    /**
     * isAdded guards calls that arrive while the fragment is detached. The !! calls throw if
     * unlockFeatures has no value or EARLY_ADOPTER_DATE has no "violin" entry.
     */
    private fun showRemoveAdsButton() {
        if (isAdded) {
            binding.prefs.removeAdsButton.setCompoundDrawablesWithIntrinsicBounds(
                ResourcesCompat.getDrawable(resources, R.drawable.ic_shopping_cart_black_24dp, null), null, null, null)
            binding.prefs.removeAdsButton.visibility = View.VISIBLE

            if (!model.unlockFeatures.value!!) {
                val currentTimeInMillis = System.currentTimeMillis()
                // The label becomes buy_pro only when features are locked and the current time in
                // milliseconds is past the stored "violin" value.
                if (currentTimeInMillis > EARLY_ADOPTER_DATE.get("violin")!!) {
                    binding.prefs.removeAdsButton.text = getString(R.string.buy_pro)
                }
            }
        }
    }
}
