/*
 * Wraps one private SharedPreferences file named "preferences" in typed Kotlin properties. Each
 * setting is a Preference descriptor holding a key, a Type tag and a default. Each property getter
 * passes its descriptor to the private get operator, which calls the matching typed
 * SharedPreferences getter and casts the result. Each setter passes it to save, which writes
 * through a fresh editor and commits with apply. A few properties derive their values: accountType
 * maps an enum to and from text, and numberOfDaysSinceFirstInstall is computed from a stored
 * timestamp.
 */
package com.t4a.guitartuner.utils

import android.content.Context
import android.content.SharedPreferences
import timber.log.Timber

class Prefs(context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences(
        "preferences",
        Context.MODE_PRIVATE
    )
    private val editor: SharedPreferences.Editor = prefs.edit()

    /**
     * Picks which typed getter and putter get and save use. The default's runtime class must match
     * the tag, because both functions cast to that type and throw ClassCastException on a
     * mismatch.
     */
    enum class Type {
        STRING,
        STRING_SET,
        INT,
        LONG,
        FLOAT,
        BOOLEAN
    }

    /**
     * The fields are destructured in this order, key, type and default, by get and save. The
     * default is returned while nothing is stored under the key.
     */
    data class Preference(val key: String, val type: Type, val default: Any)

    // Prices
    private val PRICE_LOCALIZED_NO_ADS = Preference("price_localized_no_ads", Type.STRING, "N/A")
    private val PRICE_LOCALIZED_UPGRADE =
        Preference("price_localized_no_upgrade", Type.STRING, "N/A")
    private val PRICE_LOCALIZED_PREMIUM =
        Preference("price_localized_premium", Type.STRING, "N/A")

    /**
     * Each price reads "N/A" until a value has been saved.
     */
    var priceLocalizedNoAds: String
        get() = get(PRICE_LOCALIZED_NO_ADS) as String
        set(value) = save(PRICE_LOCALIZED_NO_ADS, value)
    var priceLocalizedUpgrade: String
        get() = get(PRICE_LOCALIZED_UPGRADE) as String
        set(value) = save(PRICE_LOCALIZED_UPGRADE, value)
    var priceLocalizedPremium: String
        get() = get(PRICE_LOCALIZED_PREMIUM) as String
        set(value) = save(PRICE_LOCALIZED_PREMIUM, value)

    // GDPR
    private val GDPR_COMPLETED_VERSION = Preference("gdprCompletedVersion", Type.INT, 0)
    var gdprCompletedVersion: Int
        get() = get(GDPR_COMPLETED_VERSION) as Int
        set(value) = save(GDPR_COMPLETED_VERSION, value)

    private val SHOW_PERSONALIZED_ADS = Preference("gdprPersonalizedAds", Type.BOOLEAN, false)
    var showPersonalizedAds: Boolean
        get() = get(SHOW_PERSONALIZED_ADS) as Boolean
        set(value) = save(SHOW_PERSONALIZED_ADS, value)

    private val ANALYTICS_ENABLED = Preference("gdprAnalytics", Type.BOOLEAN, false)
    var analyticsEnabled: Boolean
        get() = get(ANALYTICS_ENABLED) as Boolean
        set(value) = save(ANALYTICS_ENABLED, value)

    private val CRASH_REPORTS_ENABLED = Preference("gdprCrashReports", Type.BOOLEAN, false)
    var crashReportsEnabled: Boolean
        get() = get(CRASH_REPORTS_ENABLED) as Boolean
        set(value) = save(CRASH_REPORTS_ENABLED, value)

    private val ACCOUNT_TYPE =
        Preference("account_type", Type.STRING, AccountStatus.UNKNOWN.toString())
    /**
     * Stored as text. The getter parses it with valueOf, so any saved string that is not an
     * AccountStatus constant name makes the read throw IllegalArgumentException.
     */
    var accountType: AccountStatus
        get() = AccountStatus.valueOf(get(ACCOUNT_TYPE) as String)
        set(value) = save(ACCOUNT_TYPE, value.toString())

    private val IS_AD_FREE = Preference("isAdFree", Type.BOOLEAN, false)
    var isAdFree: Boolean
        get() = get(IS_AD_FREE) as Boolean
        set(value) = save(IS_AD_FREE, value)

    private val GRACE_PERIOD = Preference("grace_period", Type.BOOLEAN, true)
    var gracePeriod: Boolean
        get() = get(GRACE_PERIOD) as Boolean
        set(value) = save(GRACE_PERIOD, value)

    private val TRIAL_END_DATE = Preference("trial_end_date", Type.LONG, 0L)
    var trialEndDate: Long
        get() = get(TRIAL_END_DATE) as Long
        set(value) = save(TRIAL_END_DATE, value)

    private val FIRST_LAUNCH_TIMESTAMP = Preference("firstLaunch", Type.LONG, 0L)
    var firstLaunchTimestamp: Long
        get() = get(FIRST_LAUNCH_TIMESTAMP) as Long
        set(value) = save(FIRST_LAUNCH_TIMESTAMP, value)

    /**
     * Dividing the current time in milliseconds by 1000 compares it in seconds, so
     * firstLaunchTimestamp is treated as seconds. Integer division by 86400 then truncates to
     * whole days. For example, now = 1,000,000 and stored = 800,000 gives 200,000 / 86400 = 2.
     * While nothing is stored the timestamp is 0, so the result counts days since the epoch.
     */
    val numberOfDaysSinceFirstInstall: Int
        get() = ((System.currentTimeMillis() / 1000 - firstLaunchTimestamp) / 86400).toInt()


    private val PRESUMABLY_USING_ADBLOCK = Preference("presumablyUsingAdblock", Type.BOOLEAN, false)
    var presumablyUsingAdblock: Boolean
        get() = get(PRESUMABLY_USING_ADBLOCK) as Boolean
        set(value) = save(PRESUMABLY_USING_ADBLOCK, value)

    private val SHOULD_SHOW_RATE_DIALOG = Preference("showRateDialog", Type.BOOLEAN, true)
    var shouldShowRateDialog: Boolean
        get() = get(SHOULD_SHOW_RATE_DIALOG) as Boolean
        set(value) = save(SHOULD_SHOW_RATE_DIALOG, value)

    private val SESSION_NUMBER = Preference("sessionNumber", Type.INT, 0)
    var sessionNumber: Int
        get() = get(SESSION_NUMBER) as Int
        set(value) = save(SESSION_NUMBER, value)

    private val LANGUAGE = Preference("language", Type.STRING, "en")
    var language: String
        get() = get(LANGUAGE) as String
        set(value) = save(LANGUAGE, value)

    private val NOTE_LANGUAGE = Preference("noteLanguage", Type.STRING, "Standard")
    var noteLanguage: String
        get() = get(NOTE_LANGUAGE) as String
        set(value) = save(NOTE_LANGUAGE, value)

    private val LAST_UPDATE = Preference("lastUpdate", Type.INT, 0)
    var lastUpdate: Int
        get() = get(LAST_UPDATE) as Int
        set(value) = save(LAST_UPDATE, value)

    /**
     * The stored key is "autoTuning", so values saved earlier under that key keep being read by
     * this property.
     */
    private val STRING_DETECTION = Preference("autoTuning", Type.BOOLEAN, DEFAULT_AUTOTUNING)
    var stringDetection: Boolean
        get() = get(STRING_DETECTION) as Boolean
        set(value) = save(STRING_DETECTION, value)

    private val SHOW_ADDITIONAL_INFO = Preference("additionalInfo", Type.BOOLEAN, DEFAULT_ADDITIONAL_INFO)
    var showAdditionalInfo: Boolean
        get() = get(SHOW_ADDITIONAL_INFO) as Boolean
        set(value) = save(SHOW_ADDITIONAL_INFO, value)

    private val LEFT_HANDED_DISPLAY = Preference("leftHandedMode", Type.BOOLEAN, DEFAULT_LEFT_HANDED_MODE)
    var leftHandedDisplay: Boolean
        get() = get(LEFT_HANDED_DISPLAY) as Boolean
        set(value) = save(LEFT_HANDED_DISPLAY, value)

    private val CHROMATIC_MODE = Preference("chromaticMode", Type.BOOLEAN, false)
    var chromaticMode: Boolean
        get() = get(CHROMATIC_MODE) as Boolean
        set(value) = save(CHROMATIC_MODE, value)

    private val FAVORITES = Preference("favorites", Type.STRING_SET, HashSet<String>())
    /**
     * The getter casts whatever get returns to HashSet, which is what the default set provides.
     */
    var favorites: HashSet<String>
        get() = get(FAVORITES) as HashSet<String>
        set(value) = save(FAVORITES, value)
    /**
     * Toggles a tag. It adds the tag and returns true if the tag was absent, or removes it and
     * returns false if it was present. For example, with {"a"}, addFavorite("b") stores {"a","b"}
     * and returns true, while addFavorite("a") stores {} and returns false.
     */
    fun addFavorite(tag: String): Boolean {
        // Work on a copy: the set handed out by SharedPreferences must not be changed in place
        val updated = HashSet(favorites)
        val isAdded: Boolean
        // HashSet.add returns false when the tag is already there, and that case becomes a
        // removal.
        if (updated.add(tag)) {
            isAdded = true
        } else {
            updated.remove(tag)
            isAdded = false
        }

        save(FAVORITES, updated)
        return isAdded
    }

    /**
     * The family, instrument and tuning defaults are entries 0, 1 and 2 of the "violin" list.
     * These initializers run when Prefs is constructed, so a missing "violin" key throws
     * NullPointerException there.
     */
    private val LAST_FAMILY_SELECTED = Preference("lastFamilySelected", Type.INT, DEFAULT_INSTRUMENT["violin"]!![0])
    var lastFamilySelected: Int
        get() = get(LAST_FAMILY_SELECTED) as Int
        set(value) = save(LAST_FAMILY_SELECTED, value)

    private val LAST_INSTRUMENT_SELECTED = Preference("lastInstrumentSelected", Type.INT, DEFAULT_INSTRUMENT["violin"]!![1])
    var lastInstrumentSelected: Int
        get() = get(LAST_INSTRUMENT_SELECTED) as Int
        set(value) = save(LAST_INSTRUMENT_SELECTED, value)

    private val LAST_TUNING_SELECTED = Preference("lastTuningSelected", Type.INT, DEFAULT_INSTRUMENT["violin"]!![2])
    var lastTuningSelected: Int
        get() = get(LAST_TUNING_SELECTED) as Int
        set(value) = save(LAST_TUNING_SELECTED, value)

    /**
     * Writes the literal values 5, 4 and 0 rather than reading DEFAULT_INSTRUMENT. Each assignment
     * goes through its own save, so this makes three separate apply calls.
     */
    fun setDefaultInstrument(){
        lastFamilySelected = 5
        lastInstrumentSelected = 4
        lastTuningSelected = 0
    }

    private val SAMPLE_RATE = Preference("sampleRate", Type.INT, DEFAULT_SAMPLE_RATE)
    var sampleRate: Int
        get() = get(SAMPLE_RATE) as Int
        set(value) = save(SAMPLE_RATE, value)

    private val AUDIO_BUFFER_SIZE = Preference("audioBufferSize", Type.INT, DEFAULT_AUDIO_BUFFER_SIZE)
    var audioBufferSize: Int
        get() = get(AUDIO_BUFFER_SIZE) as Int
        set(value) = save(AUDIO_BUFFER_SIZE, value)

    private val BUFFER_OVERLAP = Preference("bufferOverlap", Type.INT, 512)
    var bufferOverlap: Int
        get() = get(BUFFER_OVERLAP) as Int
        set(value) = save(BUFFER_OVERLAP, value)

    private val SENSITIVITY = Preference("sensitivity", Type.INT, DEFAULT_SENSITIVITY)
    var sensitivity: Int
        get() = get(SENSITIVITY) as Int
        set(value) = save(SENSITIVITY, value)

    private val REFERENCE_TUNING = Preference("pitchStandard", Type.INT, DEFAULT_PITCH_STANDARD)
    var referenceTuning: Int
        get() = get(REFERENCE_TUNING) as Int
        set(value) = save(REFERENCE_TUNING, value)


    /**
     * Declared as an operator so the getters can call get(X). The casts of default throw
     * ClassCastException if a descriptor's default does not match its Type. SharedPreferences also
     * throws ClassCastException if the key holds a value of another type.
     */
    private operator fun get(preference: Preference): Any? {
        val (key, type, default) = preference

        return when (type) {
            Type.BOOLEAN -> prefs.getBoolean(key, default as Boolean)
            Type.INT -> prefs.getInt(key, default as Int)
            Type.LONG -> prefs.getLong(key, default as Long)
            Type.FLOAT -> prefs.getFloat(key, default as Float)
            // getString can return null even with a default, and the elvis operator falls back to
            // the descriptor's default so the String casts in the getters do not fail.
            Type.STRING -> prefs.getString(key, default as String) ?: default
            Type.STRING_SET -> prefs.getStringSet(key, default as HashSet<String>)
        }

    }

    /**
     * Opens a new editor on every call and commits it with apply, which updates the in-memory
     * values at once and writes to disk in the background. A null value, or one whose class does
     * not match the Type, fails at the cast before anything is written.
     */
    private fun save(preference: Preference, value: Any?) {
        // Logs the key and the new value at debug level through Timber on every save.
        Timber.d("KoinDebug : saving preference ${preference.key}, setting value to $value")
        val (key, type, _) = preference
        val editor = prefs.edit()
        when (type) {
            Type.BOOLEAN -> editor.putBoolean(key, value as Boolean).apply()
            Type.INT -> editor.putInt(key, value as Int).apply()
            Type.LONG -> editor.putLong(key, value as Long).apply()
            Type.FLOAT -> editor.putFloat(key, value as Float).apply()
            Type.STRING -> editor.putString(key, value as String).apply()
            Type.STRING_SET -> editor.putStringSet(key, value as HashSet<String>).apply()
        }
    }
}
