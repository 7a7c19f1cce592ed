/*
 * Holds the tuner screen's state as LiveData for the UI: ad and purchase flags derived from the
 * account status, settings seeded from Prefs, the chosen family, instrument and tuning, and the
 * results of pitch analysis. Pitch samples enter through updateTunerRawData. It keeps a short
 * time-windowed buffer, folds octave-related readings onto a weighted reference frequency, and
 * posts a TunerOutput with status, note, cents, certainty and volume. How the cents are computed
 * depends on the string detection and chromatic flags and on the selected tuning or target note,
 * which UI calls such as onTuningHeadClicked change. Methods that use setValue must run on the
 * main thread, while the post* methods and the sample path use postValue.
 */
package com.t4a.guitartuner.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map

import com.t4a.guitartuner.models.Note
import com.t4a.guitartuner.models.TuningProvider
import com.t4a.guitartuner.models.tunings.Family
import com.t4a.guitartuner.models.tunings.Instrument
import com.t4a.guitartuner.models.tunings.Tuning
import com.t4a.guitartuner.tunerengine.FrequencyFilter
import com.t4a.guitartuner.tunerengine.PitchAnalyser.PitchResult
import com.t4a.guitartuner.tunerengine.TunerNote
import com.t4a.guitartuner.tunerengine.TunerOutput
import com.t4a.guitartuner.tunerengine.TunerTuning
import com.t4a.guitartuner.ui.TunerKeyButton
import com.t4a.guitartuner.utils.AccountStatus
import com.t4a.guitartuner.utils.DEFAULT_INSTRUMENT
import com.t4a.guitartuner.utils.FLAVOR_WITH_LOCKED_FEATURES
import com.t4a.guitartuner.utils.HIGHEST_FREQUENCY
import com.t4a.guitartuner.utils.LOWEST_FREQUENCY
import com.t4a.guitartuner.utils.Prefs
import com.t4a.guitartuner.utils.findNearestNote
import com.t4a.guitartuner.utils.now

import kotlin.math.log
import kotlin.math.pow
import kotlin.math.round
import kotlin.random.Random

import timber.log.Timber

class TunerViewModel(
    private val prefs: Prefs,
    private val tuningProvider: TuningProvider
) : ViewModel() {

    /**
     * Pitch of the highest-probability entry in the buffer, recorded when a sample is accepted as
     * a harmonic; it seeds the jittered FAKE readings when a sample is rejected.
     */
    private var lastKnownFrequency = 0.0
    private var lastKnownProbability = 0.0

    /**
     * Purchase Related Variables
     */
    private val accountStatus = MutableLiveData(prefs.accountType)
    /**
     * Ads show only for FREE, EARLY_ADOPTER and UNKNOWN; every other status hides them.
     */
    val showAds: LiveData<Boolean> = accountStatus.map {
        when (it) {
            AccountStatus.FREE,
            AccountStatus.EARLY_ADOPTER,
            AccountStatus.UNKNOWN -> {
                true
            }

            AccountStatus.NO_ADS,
            AccountStatus.PREMIUM,
            AccountStatus.EARLY_BUYER,
            AccountStatus.TRIAL -> {
                false
            }
        }
    }
    /**
     * For FREE, NO_ADS and UNKNOWN, features are unlocked only when the flavor list does not
     * contain "violin"; the paid and trial statuses always unlock.
     */
    val unlockFeatures: LiveData<Boolean> = accountStatus.map {
        when (it) {
            AccountStatus.FREE,
            AccountStatus.NO_ADS,
            AccountStatus.UNKNOWN -> {
                !FLAVOR_WITH_LOCKED_FEATURES.contains("violin")
            }

            AccountStatus.EARLY_ADOPTER,
            AccountStatus.PREMIUM,
            AccountStatus.EARLY_BUYER,
            AccountStatus.TRIAL -> {
                true
            }
        }
    }
    /**
     * With "violin" in the locked flavor list, only PREMIUM and EARLY_BUYER cannot buy; in other
     * flavors NO_ADS also cannot, since removing ads is then the only purchase.
     */
    val canPurchase: LiveData<Boolean> = accountStatus.map {
        if (FLAVOR_WITH_LOCKED_FEATURES.contains("violin")) {
            when (it) {
                AccountStatus.FREE,
                AccountStatus.EARLY_ADOPTER,
                AccountStatus.UNKNOWN,
                AccountStatus.NO_ADS,
                AccountStatus.TRIAL -> {
                    true
                }

                AccountStatus.PREMIUM,
                AccountStatus.EARLY_BUYER -> {
                    false
                }
            }
        } else {
            when (it) {
                AccountStatus.FREE,
                AccountStatus.EARLY_ADOPTER,
                AccountStatus.UNKNOWN,
                AccountStatus.TRIAL -> {
                    true
                }

                AccountStatus.NO_ADS,
                AccountStatus.EARLY_BUYER,
                AccountStatus.PREMIUM -> {
                    false
                }
            }
        }
    }
    /**
     * Premium and upgrade purchases exist only in flavors whose locked list contains "violin"; in
     * every other flavor both are false.
     */
    val canPurchasePremium: LiveData<Boolean> = accountStatus.map {
        if (FLAVOR_WITH_LOCKED_FEATURES.contains("violin")) {
            when (it) {
                AccountStatus.FREE,
                AccountStatus.UNKNOWN,
                AccountStatus.TRIAL -> {
                    true
                }

                AccountStatus.NO_ADS,
                AccountStatus.EARLY_ADOPTER,
                AccountStatus.PREMIUM,
                AccountStatus.EARLY_BUYER -> {
                    false
                }
            }
        } else {
            false
        }
    }
    val canPurchaseUpgrade: LiveData<Boolean> = accountStatus.map {
        if (FLAVOR_WITH_LOCKED_FEATURES.contains("violin")) {
            when (it) {
                AccountStatus.FREE,
                AccountStatus.NO_ADS,
                AccountStatus.UNKNOWN,
                AccountStatus.TRIAL -> {
                    true
                }

                AccountStatus.PREMIUM,
                AccountStatus.EARLY_BUYER,
                AccountStatus.EARLY_ADOPTER -> {
                    false
                }
            }
        } else {
            false
        }
    }

    private val _removeAdsButtonVisible = MutableLiveData(false)
    val removeAdsButtonVisible: MutableLiveData<Boolean>
        get() = _removeAdsButtonVisible

    fun setAccountStatus(value: AccountStatus) {
        accountStatus.value = value
    }

    fun showRemoveAdsButton(value: Boolean = true) {
        _removeAdsButtonVisible.value = value
    }

    /**
     * Has no initial value, so observers see nothing and reads return null until a result is set.
     */
    val micPermissionGranted: MutableLiveData<Boolean> = MutableLiveData()

    private val _sensitivity = MutableLiveData(prefs.sensitivity)
    val sensitivity: LiveData<Int> get() = _sensitivity

    /**
     * A higher sensitivity lowers both thresholds, e.g. sensitivity 50 gives a probability
     * threshold of 0.99 - 0.1 = 0.89 and a silence threshold of 0.01 - 0.005 = 0.005; at 100 the
     * silence threshold reaches 0.
     */
    val probabilityThreshold: LiveData<Float> = sensitivity.map { 0.99f - (it / 500f) }
    val silenceThreshold: LiveData<Float> = sensitivity.map { 0.01f - (it / 10000f) }


    /**
     * Tuner UI variables
     */
    private val _adsShown = MutableLiveData(0)
    private val _interstitialCounter = MutableLiveData(0)

    /**
     * Starts without a value, so warningsShowed reads null until a map is set.
     */
    private val _warningsShowed = MutableLiveData<HashMap<String, Boolean>>()

    private val _targetNote = MutableLiveData(Note("A4"))
    private val _currentNote = MutableLiveData(Note("A4"))
    private val _showAdditionalInfo = MutableLiveData(prefs.showAdditionalInfo)
    private val _stringDetectionEnabled = MutableLiveData(prefs.stringDetection)
    private val _chromaticModeEnabled = MutableLiveData(prefs.chromaticMode)
    private val _leftHandedModeEnabled = MutableLiveData(prefs.leftHandedDisplay)
    private val _showStringDetectionPopup = MutableLiveData<Boolean?>()
    private val _selectedString = MutableLiveData<Int>()
    private val _frequency = MutableLiveData<Double>()
    private val _cents = MutableLiveData<Double>()
    private val _displayedFamilyIndex = MutableLiveData(1)
    private val _selectedFamily = MutableLiveData<Family>()
    private val _selectedInstrument = MutableLiveData<Instrument>()
    private val _selectedTuning = MutableLiveData<Tuning>()

    val adsShown: LiveData<Int>                  get() = _adsShown
    val targetNote: LiveData<Note>               get() = _targetNote
    val currentNote: LiveData<Note>              get() = _currentNote
    val showAdditionalInfo: LiveData<Boolean>    get() = _showAdditionalInfo
    val stringDetectionEnabled: LiveData<Boolean> get() = _stringDetectionEnabled
    val chromaticModeEnabled: LiveData<Boolean>  get() = _chromaticModeEnabled
    val warningsShowed: LiveData<HashMap<String, Boolean>> get() = _warningsShowed
    val displayedFamilyIndex: LiveData<Int>      get() = _displayedFamilyIndex
    val interstitialCounter: LiveData<Int>       get() = _interstitialCounter
    val leftHandedModeEnabled: LiveData<Boolean> get() = _leftHandedModeEnabled
    val selectedString: LiveData<Int>            get() = _selectedString
    val frequency: LiveData<Double>              get() = _frequency
    val cents: LiveData<Double>                  get() = _cents
    val showStringDetectionPopup: LiveData<Boolean?> get() = _showStringDetectionPopup
    val selectedFamily: LiveData<Family>         get() = _selectedFamily
    val selectedInstrument: LiveData<Instrument> get() = _selectedInstrument
    val selectedTuning: LiveData<Tuning>         get() = _selectedTuning

    /**
     * Last Pitch Analysis Data
     */
    private val _selectedTunerTuning = MutableLiveData<TunerTuning>()
    private val _targetTuningNote = MutableLiveData(TunerNote("A4"))
    /**
     * Recent PitchResults, owned and rewritten by updateTunerRawData on each sample; entries older
     * than 500 relative to now() are dropped on the next call.
     */
    private val frequencyBuffer : MutableLiveData<MutableList<PitchResult>> = MutableLiveData(mutableListOf())
    private val tunerOutput = MutableLiveData<TunerOutput>()

    val selectedTunerTuning: LiveData<TunerTuning> get() = _selectedTunerTuning
    val targetTuningNote: LiveData<TunerNote>      get() = _targetTuningNote

    /**
     * Only IndexOutOfBoundsException is caught. A stored index that no longer fits the collection
     * therefore resets Prefs and the selection to the default entries.
     */
    init {
        try {
            // restore last choices of instrument and tuning
            setSelectedFamily(tuningProvider.tuningCollection.tuningCollection[prefs.lastFamilySelected])
            setSelectedInstrument(selectedFamily.value!!.instruments[prefs.lastInstrumentSelected])
            setSelectedTuning(selectedInstrument.value!!.tunings[prefs.lastTuningSelected])
        } catch (exception: IndexOutOfBoundsException) {
            // if there is a problem finding those, set to default instrument
            Timber.d("DebugTuningClick : we had to reset everything, shouldn't happen now")
            prefs.setDefaultInstrument()
            // The defaults are read as [family, instrument, tuning] indices from the "violin"
            // entry, matching the order of the restore above.
            setSelectedFamily(tuningProvider.tuningCollection.tuningCollection[DEFAULT_INSTRUMENT["violin"]!![0]])
            setSelectedInstrument(selectedFamily.value!!.instruments[DEFAULT_INSTRUMENT["violin"]!![1]])
            setSelectedTuning(selectedInstrument.value!!.tunings[DEFAULT_INSTRUMENT["violin"]!![2]])
        }
    }

    fun getFrequencyBuffer(): MutableLiveData<MutableList<PitchResult>> {
        return frequencyBuffer
    }

    fun getTunerOutput(): MutableLiveData<TunerOutput> {
        return tunerOutput
    }

    fun getLastKnownFrequency(): Double {
        return lastKnownFrequency
    }

    fun setLastKnownFrequency(value: Double) {
        lastKnownFrequency = value
    }

    fun getLastKnownProbability(): Double {
        return lastKnownProbability
    }

    fun setLastKnownProbability(value: Double) {
        lastKnownProbability = value
    }

    fun setSelectedFamily(value: Family) {
        Timber.d("DebugTuningClick : setting family to ${value.name}")
        _selectedFamily.value = value
    }

    fun setSelectedInstrument(value: Instrument) {
        _selectedInstrument.value = value
    }

    fun setSelectedTuning(value: Tuning) {
        _selectedTuning.value = value
    }

    fun setSelectedTunerTuning(value: TunerTuning) {
        _selectedTunerTuning.value = value
    }

    fun setTargetTuningNote(n: TunerNote) {
        _targetTuningNote.value = n
    }

    /**
     * When no count has been set yet, this stores 0 rather than 1.
     */
    fun incrementAdsShown() {
        val counter = _adsShown.value
        _adsShown.value = if (counter != null) counter + 1 else 0
    }


    /**
     * Uses postValue, so it can be called off the main thread; the reset reaches observers only
     * after the main thread handles the post.
     */
    fun resetAdsShown() {
        _adsShown.postValue(0)
    }

    private fun incrementInterstitialCounter() {
        val counter = _interstitialCounter.value
        _interstitialCounter.value = if (counter != null) counter + 1 else 0
    }

    fun resetInterstitialCounter() {
        _interstitialCounter.value = 0
    }

    fun setTargetNote(n: Note) {
        _targetNote.value = n
    }


    fun setTargetNote(n: String) {
        _targetNote.value = Note(n)
    }

    fun setCurrentNote(n: Note) {
        _currentNote.value = n
    }

    /**
     * Posts only in string detection or chromatic mode, where the detected note drives the
     * display; otherwise the current note keeps its last value.
     */
    fun postCurrentNote(n: Note) {
        if (_stringDetectionEnabled.value == true || _chromaticModeEnabled.value == true) {
            _currentNote.postValue(n)
        }
    }

    /**
     * Either choice leaves string detection on, because chromatic mode is only consulted inside
     * the string-detection branch of updateTunerRawData.
     */
    fun setChromaticModeEnabled(m: Boolean) {
        _chromaticModeEnabled.value = m
        _stringDetectionEnabled.value = true
    }

    fun setCurrentNote(n: String) {
        _currentNote.value = Note(n)
    }

    fun setFrequency(f: Double) {
        _frequency.value = f
    }

    fun setCents(c: Double) {
        _cents.value = c
    }

    fun setSensitivity(s: Int) {
        _sensitivity.value = s
    }

    fun setLeftHandedMode(l: Boolean) {
        _leftHandedModeEnabled.value = l
    }

    fun setSelectedString(string: Int) { _selectedString.value = string }

    fun postSelectedString(string: Int) { _selectedString.postValue(string) }

    /**
     * Skips the write when the value is unchanged, so observers are not triggered again for the
     * same state.
     */
    fun setStringDetection(enabled: Boolean){
        if(_stringDetectionEnabled.value != enabled) {
            _stringDetectionEnabled.value = enabled
        }
    }

    fun toggleStringDetection() {
        // A missing value becomes false. The popup is then told the resulting state.
        _stringDetectionEnabled.value = _stringDetectionEnabled.value?.not() ?: false
        showStringDetectionPopup(_stringDetectionEnabled.value!!)
    }

    /**
     * Acts as a one-shot event: observers that are active at this moment receive the flag, and the
     * value is then cleared to null so that observers attaching later, e.g. after a rotation, do
     * not show the popup again. Observers must ignore null.
     */
    private fun showStringDetectionPopup(enabled: Boolean) {
        _showStringDetectionPopup.value = enabled
        _showStringDetectionPopup.value = null
    }

    fun setAdditionalInfo(enabled: Boolean) {
        _showAdditionalInfo.value = enabled
    }


    /**
     * Picking a string by hand turns off string detection, so the target stays on the chosen
     * string. While ads are shown, each pick also counts toward the interstitial counter.
     */
    fun onTuningHeadClicked(button: TunerKeyButton) {
        if (_stringDetectionEnabled.value == true) {
            showStringDetectionPopup(false)
            setStringDetection(false)
        }
        if (showAds.value == true) {
            incrementInterstitialCounter()
        }
        button.resetAnimation()
        setSelectedString(button.stringNumber)
        setTargetNote(button.note)
    }

    /**
     * Without an argument, this re-assigns the current target to trigger its observers again; it
     * throws if no target note has been set.
     */
    fun updateTargets(note: Note? = null) {
        note?.let {
            setTargetNote(it)
        } ?: setTargetNote(targetNote.value!!)
    }

    /**
     * Here we will select the most credible frequency we captured with our Yin algorithm.
     * This frequency will be used to find out which note and cents to send to our UI.
     */
    fun updateTunerRawData(pitchResult: PitchResult){

        // Nothing happens if the buffer LiveData holds no list.
        frequencyBuffer.value?.let { buffer ->
            // cleanup our buffer
            val recentData = buffer.filter { it.timestamp > now() - 500 }
            val emptyBuffer = recentData.isEmpty()
            val bufferCopy = recentData.toMutableList()

            var frequencyReference: Double // our guess
            val thisData = pitchResult.copy()
            val probability: Double
            val certaintyL: Double
            val volumeL: Double // average
            val probabilityPeak: Double // highest
            var frequencyL = 0.0 // frequency of the most probable data

            // Each of those measurement are taken on our historical data (all data from 0.8 probability)
            var status = FrequencyFilter.Status.SILENCE
            var estimatedNote = TunerNote("A4")
            var estimatedCents = 0.0

            Timber.d("DebugNewTuner: buffer: $thisData")

            if (bufferCopy.isNotEmpty()) {
                var totalWeight = 0.0
                // Weighted mean of the buffered pitches, where each weight is probability - 0.8
                // floored at 0. For example, 440 Hz at 0.95 (weight 0.15) and 442 Hz at 0.85
                // (weight 0.05) give (66 + 22.1) / 0.2 = 440.5. If no entry is above 0.8, this is
                // 0/0 = NaN.
                frequencyReference = recentData.fold(0.0) { acc, i ->
                    var weight = i.probability - 0.8
                    weight = if (weight >= 0) weight else 0.0
                    totalWeight += weight
                    acc + (i.pitch * weight)
                } / totalWeight
                // This is the sum of the probabilities; certaintyL divides it by the count to get
                // the mean.
                probability = recentData.fold(0.0) { acc, i ->
                    acc + i.probability
                }
                certaintyL = probability / recentData.size
                volumeL = recentData
                    .fold(0.0) { acc, i ->
                        acc + i.volumeRMS
                    } / recentData.size
                // Tracks the maximum probability and the pitch of the entry holding it. Only a
                // strictly greater value replaces the current one, so on ties the earliest entry
                // wins.
                probabilityPeak = recentData.fold(0.0) { acc, i ->
                    if (i.probability > acc) {
                        frequencyL = i.pitch.toDouble()
                        i.probability.toDouble()
                    } else {
                        acc
                    }
                }
            } else {
                volumeL = 0.0
                probability = 0.0
                certaintyL = 0.0
                frequencyReference = 0.0
                probabilityPeak = 0.0
            }


            // A NaN reference from zero total weight becomes the smallest positive double. Being
            // greater than 0, it still sends a rejected sample into the FAKE branch below.
            if (frequencyReference.isNaN()) frequencyReference = Double.MIN_VALUE

            // An empty window has no reference to compare against, so the first sample is accepted
            // on its own merits. frequencyReference stays 0 for this call.
            if (emptyBuffer) {
                Timber.d("DebugNewTuner: buffer: buffer is empty, add new data to it if it's valid")
                // let's add it as long as it's above threshold
                if (thisData.valid && thisData.pitch > LOWEST_FREQUENCY && thisData.pitch < HIGHEST_FREQUENCY && thisData.probability > 0.9f) {
                    bufferCopy.add(thisData)
                    status = FrequencyFilter.Status.VALID
                }
            } else {
                if(thisData.valid && thisData.probability > 0.9f) {
                   // Rounds log2 of the ratio to the nearest power of two. For example, with
                   // reference 110 and pitch 220.5, the ratio is 2.0045, the multiplier is 2 and
                   // the residual is 0.0045, which is accepted and stored as 110.25. A pitch of
                   // 165 gives ratio 1.5, multiplier 2 and residual -0.5, which is rejected.
                   // Ratios near 0.5 get multiplier 0.5, so low readings are doubled.
                   val multiplier = 2.0.pow(
                       round(
                           log(
                               (thisData.pitch / frequencyReference),
                               2.0
                           )
                       )
                    )
                    val residual = (thisData.pitch / frequencyReference) - multiplier
                    // The tolerance is on the raw ratio, not relative to the multiplier, so it is
                    // proportionally tighter for higher harmonics: ±0.05 around 4 is only ±1.25%.
                    if(-0.05 <= residual && residual <= 0.05) {
                        Timber.d("DebugNewTuner: buffer: new data is a harmonic (${thisData.pitch} - $multiplier)")
                        thisData.pitch = (thisData.pitch / multiplier).toFloat()
                        bufferCopy.add(thisData)
                        // These values come from the buffer as it stood before this sample was
                        // added.
                        lastKnownFrequency = frequencyL
                        lastKnownProbability = probabilityPeak
                        status = FrequencyFilter.Status.VALID
                    } else {
                        Timber.d("DebugNewTuner : invalid frequency?")
                    }
                } else if (frequencyReference > 0) {
                    status = FrequencyFilter.Status.FAKE
                    var fakeData = lastKnownFrequency
                    fakeData *= Random.nextDouble(0.9995, 1.0005) // relative random
                    frequencyReference = fakeData
                    Timber.d("DebugNewTuner: buffer: add fake data based on $lastKnownFrequency ($fakeData)")
                }
            }

            // Posted rather than set, so this method can run off the main thread. Later reads of
            // frequencyBuffer.value see the new list only after the main thread handles the post.
            frequencyBuffer.postValue(bufferCopy)

            // Three modes. Chromatic mode uses the nearest note to any frequency. String detection
            // uses the closest note of the selected tuning, or 0 when no tuning is set. Otherwise
            // the cents are measured against the manually chosen target note.
            val cents = if(_stringDetectionEnabled.value == true) {
                if(_chromaticModeEnabled.value == true) {
                    estimatedNote = frequencyReference.findNearestNote(prefs.referenceTuning.toDouble())
                    // The remainder keeps the sign of the cents, so the result lies strictly
                    // between -1200 and 1200.
                    estimatedCents = estimatedNote.findCents(frequencyReference) % 1200
                    Timber.d("DebugNewNote : Chromatic Mode $estimatedNote")
                    Timber.d("DebugNewNote : Chromatic Mode $estimatedCents")
                    estimatedCents
                } else {
                    selectedTuning.value?.let { sTuning ->
                        val closestNoteIndex = sTuning.findClosestNoteIndex(frequencyReference, prefs.referenceTuning.toDouble())
                        val baseNote = sTuning.notesArray[closestNoteIndex]
                        estimatedNote = TunerNote(baseNote.baseName)
                        estimatedCents = baseNote.findCents(frequencyReference, prefs.referenceTuning.toDouble()) % 1200
                        Timber.d("DebugNewNote : String detection $estimatedNote")
                        Timber.d("DebugNewNote : String detection $estimatedCents")
                        estimatedCents
                    } ?: 0.0
                }
            } else {
                targetNote.value?.let { note ->
                    estimatedNote = TunerNote(note.baseName)

                    // bring the cents back into a single octave around the target note
                    val noteCents = note.findCents(
                        frequencyReference, prefs.referenceTuning.toDouble()
                    )
                    // Rounding to whole octaves folds the value to about ±600. For example, 1210
                    // cents gives octave 1 and leaves 10, and -1190 gives octave -1 and leaves 10.
                    // If no target is set, the elvis below yields 0 and the note stays A4.
                    val octave = round(noteCents / 1200)
                    estimatedCents = noteCents - octave * 1200
                    Timber.d("DebugNewNote : No String detection $estimatedNote")
                    Timber.d("DebugNewNote : No String detection $estimatedCents")
                    estimatedCents
                }
            } ?: 0.0

            // send results
            tunerOutput.postValue(
                TunerOutput(
                    status,
                    estimatedNote,
                    frequencyReference,
                    cents,
                    certaintyL,
                    volumeL
            ))

        }
    }

}
