/*
 * Reads the user's settings from Prefs once, at construction, and reports them to crash reporting.
 * On Lollipop and later, the constructor turns App Center analytics and crashes, Firebase
 * Analytics and Crashlytics collection on or off from the two consent flags. On every version it
 * then writes the settings as Crashlytics custom keys, with booleans sent as the strings "true" or
 * "false". The debug methods send microphone and AudioRecord details to Timber at verbose level
 * and to the Crashlytics log. Two of them also set sample rate and buffer size keys.
 */
package com.t4a.guitartuner.utils

import android.media.AudioRecord
import android.os.Build
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.crashlytics.ktx.setCustomKeys
import com.google.firebase.ktx.Firebase
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.analytics.Analytics
import com.microsoft.appcenter.crashes.Crashes
import com.t4a.guitartuner.tunerengine.MicConfiguration
import timber.log.Timber

class AnalyticsManager(val prefs: Prefs) {

    /**
     * These values are copied when the object is built, so a later change in Prefs is not seen by
     * this instance.
     */
    private val analyticsEnabled = prefs.analyticsEnabled
    private val crashReportsEnabled = prefs.crashReportsEnabled

    private val language = prefs.language
    private val sensitivity = prefs.sensitivity.toString()
    private val referenceTuning = prefs.referenceTuning.toString()
    private val leftHanded = prefs.leftHandedDisplay
    private val showAdditionalInfo = prefs.showAdditionalInfo
    private val autoDetectString = prefs.stringDetection
    private val presumablyUsesAdblock = prefs.presumablyUsingAdblock

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AppCenter.isConfigured()
            Analytics.setEnabled(analyticsEnabled)
            Crashes.setEnabled(crashReportsEnabled)
            val firebaseAnalytics = Firebase.analytics
            firebaseAnalytics.setAnalyticsCollectionEnabled(analyticsEnabled)
            val firebaseCrashlytics = Firebase.crashlytics
            firebaseCrashlytics.setCrashlyticsCollectionEnabled(crashReportsEnabled)
        }
        setUserProperty(UP_LANGUAGE, language)
        setUserProperty(UP_SENSITIVITY, sensitivity)
        setUserProperty(UP_REFERENCE_TUNING, referenceTuning)
        setUserProperty(UP_LEFT_HANDED, if (leftHanded) "true" else "false")
        setUserProperty(UP_ADDITIONAL_INFO, if (showAdditionalInfo) "true" else "false")
        setUserProperty(UP_STRING_DETECTION, if (autoDetectString) "true" else "false")
        setUserProperty(UP_USE_ADBLOCKER, if (presumablyUsesAdblock) "true" else "false")
    }

    /**
     * Writes a single key-value pair as a Crashlytics custom key, so later crash reports carry it.
     */
    private fun setUserProperty(key : String, value : String) {
        Firebase.crashlytics.setCustomKeys {
            key(key, value)
        }
    }

    // DEBUG method, used to log potential mic configurations
    fun logMicConfigurationsAvailable(configurationList: ArrayList<MicConfiguration>) {
        // The mapped list prints in brackets, for example "[44100 - 3528, 22050 - 1764]", one
        // entry per configuration.
        val s = "List of valid sample rates : ${configurationList.map { "${it.sampleRate} - ${it.minAudioBufferSize}"}}"
        Timber.v("DebugMicConfiguration : $s")
        Firebase.crashlytics.log(s)
    }

    // DEBUG method, used to log the mic configuration used by the app
    fun logValidMicConfiguration(micConfiguration: MicConfiguration) {
        val s = "Chosen mic configuration : $micConfiguration"
        Timber.v("DebugMicConfiguration : $s")
        Firebase.crashlytics.log(s)
        Firebase.crashlytics.setCustomKeys {
            // These keys are overwritten on every call, so a crash report carries whichever
            // configuration was logged last, whether by this method or by
            // logInvalidMicConfiguration.
            key("sample_rate", micConfiguration.sampleRate)
            key("audio_buffer_size", micConfiguration.minAudioBufferSize)
        }
    }

    // DEBUG method, to be called when audiorecord isn't initialized properly
    fun logInvalidMicConfiguration(micConfiguration: MicConfiguration) {
        val s = "No valid mic configuration was found, trying default configuration : $micConfiguration"
        Timber.v("DebugMicConfiguration : $s")
        Firebase.crashlytics.log(s)
        Firebase.crashlytics.setCustomKeys {
            key("sample_rate", micConfiguration.sampleRate)
            key("audio_buffer_size", micConfiguration.minAudioBufferSize)
        }
    }

    // DEBUG method, used to log the AudioRecord state at a given step
    fun logAudioRecordState(
        audioRecord: AudioRecord?,
        step: String = ""
    ) {
        // state and recordingState are logged as AudioRecord's raw int constants. With the default
        // step the message simply ends after "on step ".
        val s = if (audioRecord == null) {
            "AudioRecord isn't created on step $step"
        } else {
            "AudioRecord is created on step $step, state is ${audioRecord.state} and recording state is ${audioRecord.recordingState}"
        }
        Timber.v("DebugAudioRecordState : $s")
        Firebase.crashlytics.log(s)
    }

    fun logFavorite(instrument: String, tuning: String) {
    }

    fun logTuning(chromatic:Boolean=false) {
    }

    fun logShowRateDialog(rate: Int, days: Int, launches: Int) {
    }
}
