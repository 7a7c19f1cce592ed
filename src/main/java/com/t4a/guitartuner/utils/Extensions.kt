package com.t4a.guitartuner.utils

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment

import com.t4a.guitartuner.tunerengine.TunerNote

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale
import java.util.Random

import kotlin.math.log2
import kotlin.math.roundToInt

/**
 * Kotlin's % keeps the sign of the dividend; adding otherInt and taking % again gives a result in
 * 0 until otherInt for positive otherInt, e.g. (-3).modulo(12) = 9 where -3 % 12 = -3.
 */
fun Int.modulo(otherInt: Int): Int = (this % otherInt + otherInt) % otherInt

fun Double.findNearestNote(referenceFrequency: Double = TUNER_DEFAULT_PITCH_STANDARD): TunerNote {
    // Semitone distance from the reference: 12 * log2(f / ref), rounded, e.g. 220 Hz against 440
    // Hz gives -1 octave, so index -12.
    val difference = log2(this / referenceFrequency) // 1 octave = 12 half tones = 2^(1/12)
    val index = (12 * difference).roundToInt()

    // index % 12 is negative for pitches below the reference, so modulo maps it back into the
    // array's index range.
    val noteName = NOTES_SHARP[(index % 12).modulo(NOTES_SHARP.size)]

    // 57 semitones below the reference A4, i.e. C0
    val frequencyNote = frequencyBySemitone(referenceFrequency, -57)

    // For this one position the octave count is rounded rather than truncated, so a pitch just
    // flat of the boundary, whose log2 is a hair under a whole number, still counts in the upper
    // octave.
    val octaveIndex = if ((index % 12).modulo(NOTES_SHARP.size) == 3) {
        log2(this / frequencyNote).roundToInt()
    } else {
        log2(this / frequencyNote).toInt()
    }

    return TunerNote(noteName + octaveIndex, referenceFrequency)
}

/**
 * Activity extension functions
 */

fun Activity.keepScreenOn(value: Boolean = true) {
    if (value) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // From O_MR1 the Activity method replaces the window flag; older versions only have the
        // flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setTurnScreenOn(true)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        }
    } else {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setTurnScreenOn(false)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}

/**
 * Int extension functions
 *
 */
fun Int.toDp() = (this / Resources.getSystem().displayMetrics.density).toInt()
/**
 * toInt() truncates: at density 2.625, 10.toPx() gives 26, not 26.25.
 */
fun Int.toPx() = (this * Resources.getSystem().displayMetrics.density).toInt()
fun Int.limitTo(min: Int, max: Int) = when {
    this < min -> min
    this > max -> max
    else -> this
}

/**
 * Passing this as min leaves only the upper bound, e.g. 15.limitToLessThan(10) = 10 and
 * 5.limitToLessThan(10) = 5.
 */
fun Int.limitToLessThan(max: Int) = this.limitTo(this, max)
fun Int.limitToMoreThan(min: Int) = this.limitTo(min, this)

/**
 * Dp-Px convert
 */
fun dpToPx(size: Float): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, Resources.getSystem().displayMetrics)
}

/**
 * SharedPreferences extension functions
 */
fun SharedPreferences.Editor.putDouble(key: String, double: Double) =
        putLong(key, java.lang.Double.doubleToRawLongBits(double))

/**
 * Doubles are stored as their raw long bits so they round-trip exactly; the default is encoded the
 * same way so a missing key yields it unchanged.
 */
fun SharedPreferences.getDouble(key: String, default: Double) =
        java.lang.Double.longBitsToDouble(getLong(key, java.lang.Double.doubleToRawLongBits(default)))

/**
 * Range Extension Functions
 */

fun ClosedRange<Int>.random() =
        Random().nextInt((endInclusive + 1) - start) + start

/**
 * Context extension functions
 *
 */

/**
 * Returns screen width in pixels
 */
fun Context.getScreenWidth(): Int {
    return this.getScreenSize().x
}

/**
 * Returns screen height in pixels
 */
fun Context.getScreenHeight(): Int {
    return this.getScreenSize().y
}

/**
 * Returns screen size
 */
fun Context.getScreenSize(): Point {
    val wm = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    val size = Point()

    wm.defaultDisplay.getSize(size)
    return size
}

/**
 * Get the name of the instrument.
 *
 * @param name Slug of the instrument.
 * @param lang Language code in which the name of the instrument is displayed.
 * @return The localized name of the instrument
 */
fun Context.getInstrumentName(name: String, lang: String = "en"): String {
    // The slug gets the "instrument_" prefix unless it already holds it; if no such string
    // resource exists, getIdentifier yields 0 and the lookup throws.
    val langInst: String = if (!name.contains("instrument_")) "instrument_$name" else name
    return getLocaleStringResource(resources.getIdentifier(langInst, "string", packageName), lang)
}

/**
 * Get the label of the current application
 */
fun Context.getAppName(): String {
    val manager: PackageManager = packageManager
    return applicationInfo.loadLabel(manager).toString()
}

/**
 * Get a string from a specific locale
 */
fun Context.getLocaleStringResource(resourceId: Int, requestedLocale: Locale = Locale("en")): String {
    // Works on a copy so this context's own configuration is left as it is.
    val config = Configuration(resources.configuration)
    config.setLocale(requestedLocale)
    return createConfigurationContext(config).getText(resourceId).toString()
}

/**
 * Get a string from a specific locale
 */
fun Context.getLocaleStringResource(resourceId: Int, requestedLocale: String = "en"): String {
    return getLocaleStringResource(resourceId, Locale(requestedLocale))
}

fun Context.font(fontName: String): Typeface {
    return Typeface.createFromAsset(assets, fontName)
}

fun View.font(fontName: String): Typeface {
    return context.font(fontName)
}

/**
 * Get color from resource with included opacity/transparency
 */
fun Context.color(resId: Int, opacity: Int): Int {
    val color = ContextCompat.getColor(this, resId)
    return ColorUtils.setAlphaComponent(color, opacity)
}

/**
 * Get color from resource with included opacity/transparency
 */
fun Context.color(resId: Int, opacity: Double): Int {
    // Opacity 0.0–1.0 is scaled to 0–255, e.g. 0.5 gives 128 because 127.5 rounds up;
    // setAlphaComponent rejects results outside 0–255.
    return color(resId, (opacity * 255.0).roundToInt())
}

/**
 * Get color from resource with included opacity/transparency
 */
fun Context.color(resId: Int): Int {
    return color(resId, 255)
}

/**
 * View extension functions
 *
 */
fun View.color(resId: Int): Int {
    return this.context.color(resId)
}

fun View.color(resId: Int, opacity: Int): Int {
    return this.context.color(resId, opacity)
}

fun View.show(): View {
    if (this.visibility != View.VISIBLE) {
        this.visibility = View.VISIBLE
    }

    return this
}

fun View.hide(): View {
    // Only a VISIBLE view becomes GONE; an INVISIBLE one keeps its state.
    if (this.visibility == View.VISIBLE) {
        this.visibility = View.GONE
    }

    return this
}

fun ViewGroup.invalidateRecursive() {
    (0 until childCount)
            .map { getChildAt(it) }
            .forEach {
                // Nested groups are walked instead of invalidated, so only leaf views get
                // invalidate().
                if (it is ViewGroup) {
                    it.invalidateRecursive()
                } else {
                    it.invalidate()
                }
            }
}

/**
 * DoubleMath extension functions
 */
fun Double.round(places: Int = 2, roundingMode: RoundingMode = RoundingMode.HALF_UP): Double {
    // NaN returns -1.0 because BigDecimal cannot hold it. BigDecimal(double) takes the exact
    // binary value, so 2.675 (stored as 2.67499…) rounds to 2.67 even with HALF_UP.
    return if (!this.isNaN())
        BigDecimal(this).setScale(places, roundingMode).toDouble() else -1.0
}

/**
 * Fragment extension functions
 *
 */
fun Fragment.color(resId: Int): Int {
    return this.requireContext().color(resId)
}

fun Fragment.color(resId: Int, opacity: Int): Int {
    return this.requireContext().color(resId, opacity)
}

fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
    // Raw height and width of image
    val height = options.outHeight
    val width = options.outWidth
    val inSampleSize = 1

    // An image that already fits both requested sizes keeps a sample size of 1.
    if (height > reqHeight || width > reqWidth) {

        val halfHeight = height / 2
        val halfWidth = width / 2

        // Calculate the largest inSampleSize value that is a power of 2 and keeps both
        // height and width larger than the requested height and width.
        var sampleSize = 1
        // Example: 4000x3000 with 1000x750 requested gives halves of 2000x1500; 1 and 2 still fit,
        // 4 gives 500 < 1000, so 4 is returned.
        do {
            if (halfHeight / sampleSize < reqHeight || halfWidth / sampleSize < reqWidth) {
                return sampleSize
            }
            sampleSize *= 2
        } while (sampleSize != 0) // stops once the doubling overflows to 0
    }

    return inSampleSize
}

/**
 * A null receiver turns every step into a no-op.
 */
fun Activity?.setKeepScreenOn(value: Boolean = true) {
    if (value) {
        this?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            this?.setTurnScreenOn(true)
        } else {
            this?.window?.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        }
    } else {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            this?.setTurnScreenOn(false)
        } else {
            this?.window?.clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        }
        this?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
