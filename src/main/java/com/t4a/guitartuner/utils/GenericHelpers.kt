/*
 * Standalone helpers with no shared state: time deltas, angle-to-point conversion, settings help
 * dialogs, app locale switching, hosts-file inspection, Play Store checks and links, and price
 * formatting. Each function works on its own arguments, the system clock, the context's resources
 * or the hosts file, so they can be called in any order.
 */
package com.t4a.guitartuner.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PointF
import android.net.Uri

import com.t4a.guitartuner.R
import com.t4a.guitartuner.ui.dialogs.HintDialog

import java.io.File
import java.io.FileNotFoundException
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

/*
 Random helper functions
 */

val RANDOM = Random(now())  // Pseudo-random generator seeded with the current time

/**
 * Get current date/time in milliseconds
 */
fun now() = System.currentTimeMillis()

/**
 * Give future date/time in milliseconds, get the delta to the current time
 */
fun futureDateInMillisToDeltaInMillis(futureDate: Long) =
        (futureDate - now()).let { if (it < 0L) 0L else it }


/**
 * Converts an angle in degrees to coordinates on a circle with the given radius (default 1)
 */
fun angleToCoordinates(angle: Double, circleRadius: Double = 1.0) = PointF(
        (circleRadius * cos(Math.toRadians(angle))).toFloat(),
        (circleRadius * sin(Math.toRadians(angle))).toFloat()
)

/**
 * The Int and Float overloads only widen the angle to Double and share the same math, so 90 gives
 * roughly (0, 1) on the unit circle.
 */
fun angleToCoordinates(angle: Int, circleRadius: Double = 1.0) = angleToCoordinates(angle.toDouble(), circleRadius)

fun angleToCoordinates(angle: Float, circleRadius: Double = 1.0) = angleToCoordinates(angle.toDouble(), circleRadius)

/**
 * Only the keys "sensitivity" and "reference_frequency" build a HintDialog with matching title and
 * help text; any other key does nothing.
 */
fun showHelpDialog(activity: Activity, setting: String) {
    when (setting) {
        "sensitivity" -> {
            HintDialog.Builder(activity)
                    .title(R.string.prefs_sensitivity)
                    .message(R.string.prefs_sensitivity_help)
                    .build()
        }
        "reference_frequency" -> {
            HintDialog.Builder(activity)
                    .title(R.string.prefs_reference_frequency)
                    .message(R.string.prefs_reference_frequency_help)
                    .build()
        }
    }
}

/**
 * Returns a code found in the languagesCodes array: the full code if listed, else its language
 * part, else "en". For example, "pt_BR" missing from the list but with "pt" present returns "pt".
 */
fun changeLocale(localeCode: String, context: Context): String {
    var localeString = localeCode
    val localeCodes: Array<out String> = context.resources.getStringArray(R.array.languagesCodes)
    val strings = Regex("_").split(localeCode, 0).dropLastWhile { it.isEmpty() }
    val components: Array<String> = strings.toTypedArray()
    val language = components[0]
    val country = if (components.size > 1) components[1] else ""
    if (localeCodes.indexOf(localeString) < 0) {
        if (localeCodes.indexOf(language) >= 0) {
            localeString = language
        } else {
            localeString = "en"
        }
    }


    // The applied locale is built from the raw input parts, not from the returned fallback, and
    // the country fills both the country and variant slots.
    val locale = Locale(language, country, country)
    Locale.setDefault(locale)
    val cr = context.resources
    val conf = cr.configuration
    // Mutates the app resources' configuration in place and sets the process default locale, so
    // later resource lookups resolve in the new language.
    conf.locale = locale
    conf.setLayoutDirection(locale)
    cr.updateConfiguration(conf, cr.displayMetrics)
    return localeString
}

fun detectAdblocker(): Boolean {
    var adblock = false
    try {
        // True as soon as any line maps the loopback address to a name other than localhost; a
        // missing hosts file gives false.
        File("/etc/hosts").forEachLine {
            if (it.contains("127.0.0.1") && !it.contains("localhost"))
                adblock = true
        }
    } catch (e: FileNotFoundException) {
        adblock = false

    }
    return adblock
}

@Throws(FileNotFoundException::class)
fun getHostContent(): String {
    var hosts = ""
    // Each line is prefixed with a newline, so a non-empty file yields text starting with "\n"; a
    // missing file throws FileNotFoundException to the caller.
    File("/etc/hosts").forEachLine { hosts += ("\n" + it) }
    return hosts
}

fun isPlayStoreInstalled(context: Context): Boolean {
    var isInstalled: Boolean = false
    try {
        // Succeeds only if the Play Store package is installed; NameNotFoundException leaves the
        // result false.
        context.packageManager.getPackageInfo("com.android.vending", 0)
        isInstalled = true
    } catch (e: PackageManager.NameNotFoundException) {
    }
    return isInstalled
}

fun openPlayStore(context: Context) {
    try {
        // If no activity handles the market scheme, the exception is swallowed and nothing opens.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}")))
    } catch (e: ActivityNotFoundException) {

    }
}

fun formatPrice(price: Double, currency: String): String {
    var localPriceString = ""
    // An empty currency code yields an empty string.
    if (currency != "") {
        val format = NumberFormat.getCurrencyInstance(Locale.getDefault())
        format.currency = Currency.getInstance(currency)
        // With zero minimum fraction digits, whole amounts drop their decimals, e.g. 2.0 in USD
        // under an en-US default gives "$2".
        format.minimumFractionDigits = 0
        localPriceString = format.format(price)
    }
    return localPriceString
}
