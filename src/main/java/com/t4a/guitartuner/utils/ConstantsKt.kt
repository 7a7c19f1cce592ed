/*
 * Declares app-wide top-level constants, and @file:JvmName names the Java class that holds them
 * ConstantsKt. Plain const values cover dial geometry, preference keys and defaults, frequency
 * limits and timings. The arrays, lists and maps are @JvmField fields, each paired with a get
 * function that returns the same object, so Java and Kotlin callers share one instance and see
 * each other's element changes.
 */
@file:JvmName("ConstantsKt")

package com.t4a.guitartuner.utils

const val TUNER_PADDING = 0.05F
const val DOUBLE_SHARP = "\uD834\uDD2A"
const val DOUBLE_FLAT = "\uD834\uDD2B"
/**
 * Half-width of the dial arc in degrees. START_ANGLE and END_ANGLE are derived from it, but
 * MIDDLE_ANGLE is a separate literal 270.0 that does not follow it.
 */
const val ANGLE_RANGE = 65.0
/**
 * 270 ± 65 gives an arc from 205 to 335 degrees.
 */
const val START_ANGLE = 270.0 - ANGLE_RANGE
const val END_ANGLE = 270.0 + ANGLE_RANGE


const val UP_INSTRUMENT = "up_instrument"
const val UP_TUNING = "up_tuning"
const val UP_REFERENCE_TUNING = "up_reference_tuning"
const val UP_STRING_DETECTION = "up_string_detection"
const val UP_SENSITIVITY = "up_sensitivity"
const val UP_LEFT_HANDED = "up_left_handed"
const val UP_LANGUAGE = "up_language"
const val UP_ADDITIONAL_INFO = "up_additional_info"
const val UP_USE_ADBLOCKER = "up_probably_use_adblock"

const val GDPR_VERSION = 5

// Preferences
const val DEFAULT_PITCH_STANDARD = 440
const val DEFAULT_SENSITIVITY = 50
const val DEFAULT_LEFT_HANDED_MODE = false
const val DEFAULT_SAMPLE_RATE = 44100
const val DEFAULT_AUTOTUNING = true
const val DEFAULT_AUDIO_BUFFER_SIZE = 1024
const val DEFAULT_ADDITIONAL_INFO = false

const val RECORD_AUDIO_PERMISSION_CODE = 714
const val SHOW_RATE_DIALOG_AFTER = 5
const val ANIMATION_DURATION = 50
const val MIDDLE_ANGLE = 270.0 // equals END_ANGLE - ANGLE_RANGE

const val LOWEST_FREQUENCY = 20
const val HIGHEST_FREQUENCY = 2400

const val BIG_STEP = 13.0
/**
 * Half of BIG_STEP, so 6.5.
 */
const val SMALL_STEP = 0.5 * BIG_STEP

const val TUNINGS_JSON_FILENAME = "tunings_comments.json"
const val FLAG_FILE_PREFIX = "fl_"
const val FONT_NAME = "DejaVuSans.ttf"

const val BINS_PER_OCTAVE = 2

const val BASE_LOAD_TIME = 4000L
/**
 * 3 × 24 × 60 × 60 = 259200, an Int. MILLIS_PER_HOUR starts from 1000L, so its product, 3600000,
 * is a Long.
 */
const val GRACE_PERIOD_DURATION_IN_SECONDS = 3*24*60*60 // 3 days
const val MILLIS_PER_HOUR = 1000L * 60 * 60

const val SAMPLE_LENGTH = 2823L

const val BUTTON_EMPTY_DURATION = 5000
const val BUTTON_FILL_DURATION = 2000

/**
 * Double form of the Int DEFAULT_PITCH_STANDARD above. Both are 440 and nothing links them, so a
 * change to one must be copied to the other.
 */
const val TUNER_DEFAULT_PITCH_STANDARD = 440.0

@JvmField val AD_ID_ADAPTIVE_BANNER = "YOUR_AD_UNIT_ID_ADAPTIVE_BANNER"
@JvmField val AD_ID_INTERSTITIAL = "YOUR_AD_UNIT_ID_INTERSTITIAL"
@JvmField val AD_ID_INTERSTITIAL_APP_OPEN = "YOUR_AD_UNIT_ID_INTERSTITIAL_APP_OPEN"
@JvmField val AD_ID_APP_OPEN = "YOUR_AD_UNIT_ID_APP_OPEN"
const val BANNER_TEST_AD_ID = "ca-app-pub-3940256099942544/6300978111"
const val INTERSTITIAL_TEST_AD_ID = "ca-app-pub-3940256099942544/1033173712"
const val APP_OPEN_TEST_AD_ID = "ca-app-pub-3940256099942544/3419835294"

fun getAD_ID_ADAPTIVE_BANNER() = AD_ID_ADAPTIVE_BANNER
fun getAD_ID_INTERSTITIAL() = AD_ID_INTERSTITIAL
fun getAD_ID_INTERSTITIAL_APP_OPEN() = AD_ID_INTERSTITIAL_APP_OPEN
fun getAD_ID_APP_OPEN() = AD_ID_APP_OPEN

/**
 * Each value is an array of three Ints; bass, violin and ultimate also appear in
 * FLAVOR_WITH_LOCKED_FEATURES.
 */
@JvmField val DEFAULT_INSTRUMENT = hashMapOf(
        "banjo"         to arrayOf(5,0,0),
        "balalaika"     to arrayOf(5,5,0),
        "bass"          to arrayOf(3,0,0),
        "charango"      to arrayOf(5,3,0),
        "mandolin"      to arrayOf(5,2,0),
        "ukulele"       to arrayOf(4,0,0),
        "violin"        to arrayOf(5,4,0),
        "ultimate"      to arrayOf(2,0,0)
)

fun getDEFAULT_INSTRUMENT() = DEFAULT_INSTRUMENT

/**
 * Twelve names indexed by semitones above A. NOTES_FLAT uses the same indexing, so index 4 gives C
 * sharp here and D flat there, while the natural notes are the same in both.
 */
@JvmField val NOTES_SHARP: Array<String> = arrayOf("A", "A\u266F", "B", "C", "C\u266F", "D", "D\u266F", "E", "F", "F\u266F", "G", "G\u266F")
//The symbols for sharp and flat are U+266F and U+266D respectively.
@JvmField val NOTES_FLAT: Array<String> = arrayOf("A", "B\u266D", "B", "C", "D\u266D", "D", "E\u266D", "E", "F", "G\u266D", "G", "A\u266D")
@JvmField val INTERVAL_VALUES = arrayOf(0, 2, 4, 5, 7, 9, 11)
// Interval numbers of the perfect intervals: unison, fourth, fifth, octave
@JvmField val PERFECT_INTERVALS = arrayOf(1,4,5,8)
/**
 * The seven natural letters, in the same A-first order as the naturals of NOTES_SHARP. It is
 * private, so code outside this file reaches it only through getBASE_NOTES().
 */
private val BASE_NOTES = arrayOf("A", "B", "C", "D", "E", "F", "G")

fun getNOTES_SHARP() = NOTES_SHARP
fun getNOTES_FLAT() = NOTES_FLAT
fun getINTERVAL_VALUES() = INTERVAL_VALUES
fun getPERFECT_INTERVALS() = PERFECT_INTERVALS
fun getBASE_NOTES() = BASE_NOTES

const val SKU_IN_APP_NO_ADS = "tuner_violin_noads_1"
const val SKU_IN_APP_PREMIUM = "tuner_violin_premium_1"
const val SKU_IN_APP_UPGRADE = "tuner_violin_upgrade_1"
/**
 * Lists the three in-app SKUs in the order no-ads, premium, upgrade.
 */
@JvmField val SKU_IN_APP_LIST: List<String> = listOf(SKU_IN_APP_NO_ADS, SKU_IN_APP_PREMIUM, SKU_IN_APP_UPGRADE)
private val SKUS_SUBS: List<String> = listOf("")

fun getSKU_IN_APP_LIST() = SKU_IN_APP_LIST
fun getSKUS_SUBS() = SKUS_SUBS

// dates in ms
@JvmField val EARLY_ADOPTER_DATE = hashMapOf(
        "bass"          to 1598918400000L,  // September 1st
        "violin"        to 1607040000000L,
        "ultimate"      to 1608768000000L,
        "banjo"         to 0L,
        "mandolin"      to 0L,
        "balalaika"     to 0L,
        "charango"      to 0L,
        "ukulele"       to 0L,
        "debug_past"    to 0L,
        "debug_future"  to Long.MAX_VALUE
)

/**
 * Values are epoch milliseconds. 0L sorts before any current time and Long.MAX_VALUE after it, so
 * comparisons against those entries always come out the same way.
 */
fun getEARLY_ADOPTER_DATE() = EARLY_ADOPTER_DATE

@JvmField val FLAVOR_WITH_LOCKED_FEATURES = arrayOf("bass","violin","ultimate")

fun getFLAVOR_WITH_LOCKED_FEATURES() = FLAVOR_WITH_LOCKED_FEATURES
