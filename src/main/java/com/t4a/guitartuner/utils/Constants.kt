/*
 * Holds fixed lookup tables as companion-object fields, and @JvmField lets Java read them as
 * static fields of Constants. Two of the tables use the same instrument keys. BUTTON_COORDINATES
 * gives one three-number row per string, and STRING_COORDINATES gives one number per string. For
 * every key found in both maps the two arrays have the same length, for example six for guitar6
 * and three for balalaika. The key lapsteel appears only in BUTTON_COORDINATES, so looking it up
 * in STRING_COORDINATES returns null.
 */
package com.t4a.guitartuner.utils

class Constants {
    companion object {
        /**
         * Ordered from 48000 down to 8000 Hz; the 44100 entry matches DEFAULT_SAMPLE_RATE in
         * ConstantsKt.
         */
        @JvmField
        val SAMPLE_RATE_ARRAY =
            arrayOf(48000, 44100, 22050, 16000, 11025, 8000)    // list of possible sampling rates
        /**
         * Holds one flavor name, ultimate, which is also a key of DEFAULT_INSTRUMENT and an entry
         * of FLAVOR_WITH_LOCKED_FEATURES.
         */
        @JvmField
        val FLAVOR_WITH_TUTORIAL = arrayOf("ultimate")

        /**
         * Each row is x, y and size, as the inline comment says. Every x and y lies between 0 and
         * 1. Layouts that use x values of exactly 0 and 1 list all their x 0 rows first. For
         * guitar6 the y values run 0.6667, 0.4611, 0.2555 on the x 0 side and then come back in
         * mirror order on the x 1 side. One size is shared by the whole layout, except in banjo5,
         * whose first row is 0.8 against 0.9, and charango, whose two middle rows are 0.7 against
         * 0.85.
         */
        @JvmField
        val BUTTON_COORDINATES = hashMapOf(
            "guitar6" to arrayOf(
                //xButton, yButton, size
                floatArrayOf(0f, 0.6667f, 1f),
                floatArrayOf(0f, 0.4611f, 1f),
                floatArrayOf(0f, 0.2555f, 1f),
                floatArrayOf(1f, 0.2555f, 1f),
                floatArrayOf(1f, 0.4611f, 1f),
                floatArrayOf(1f, 0.6667f, 1f)),

            "guitar7" to arrayOf(
                floatArrayOf(0f, 0.7189f, .8f),
                floatArrayOf(0f, 0.5633f, .8f),
                floatArrayOf(0f, 0.4022f, .8f),
                floatArrayOf(0f, 0.2466f, .8f),
                floatArrayOf(1f, 0.3066f, .8f),
                floatArrayOf(1f, 0.4822f, .8f),
                floatArrayOf(1f, 0.6567f, .8f)),

            "guitar8" to arrayOf(
                floatArrayOf(0f, 0.6820f, .8f),
                floatArrayOf(0f, 0.5380f, .8f),
                floatArrayOf(0f, 0.3940f, .8f),
                floatArrayOf(0f, 0.2500f, .8f),
                floatArrayOf(1f, 0.1800f, .8f),
                floatArrayOf(1f, 0.31926f, .8f),
                floatArrayOf(1f, 0.45852f, .8f),
                floatArrayOf(1f, 0.59778f, .8f)),

            "bass4" to arrayOf(
                floatArrayOf(0f, 0.6355f, 1.1f),
                floatArrayOf(0f, 0.32f, 1.1f),
                floatArrayOf(1f, 0.32f, 1.1f),
                floatArrayOf(1f, 0.6355f, 1.1f)),

            "bass5" to arrayOf(
                floatArrayOf(0f, 0.6822f, 1f),
                floatArrayOf(0f, 0.4888f, 1f),
                floatArrayOf(0f, 0.2955f, 1f),
                floatArrayOf(1f, 0.4011f, 1f),
                floatArrayOf(1f, 0.6222f, 1f)),

            "bass6" to arrayOf(
                floatArrayOf(0f, 0.6577f, .9f),
                floatArrayOf(0f, 0.4911f, .9f),
                floatArrayOf(0f, 0.3233f, .9f),
                floatArrayOf(1f, 0.2900f, .9f),
                floatArrayOf(1f, 0.4600f, .9f),
                floatArrayOf(1f, 0.6222f, .9f)),

            "lapsteel" to arrayOf(
                floatArrayOf(0.150f, 0.65447f, 1f),
                floatArrayOf(0.150f, 0.44444f, 1f),
                floatArrayOf(0.150f, 0.22764f, 1f),
                floatArrayOf(0.850f, 0.34282f, 1f),
                floatArrayOf(0.850f, 0.58672f, 1f)),

            "ukulele" to arrayOf(
                floatArrayOf(0f, 0.6222f, 1f),
                floatArrayOf(0f, 0.32f, 1f),
                floatArrayOf(1f, 0.32f, 1f),
                floatArrayOf(1f, 0.6222f, 1f)),

            "banjo5" to arrayOf(
                floatArrayOf(0.35f, 0.7500f, .8f),
                floatArrayOf(0.05f, 0.5488f, .9f),
                floatArrayOf(0.05f, 0.2566f, .9f),
                floatArrayOf(0.95f, 0.2566f, .9f),
                floatArrayOf(0.95f, 0.5488f, .9f)),

            "banjo4" to arrayOf(
                floatArrayOf(0f, 0.6089f, .9f),
                floatArrayOf(0f, 0.2755f, .9f),
                floatArrayOf(1f, 0.2755f, .9f),
                floatArrayOf(1f, 0.6089f, .9f)),

            "mandolin" to arrayOf(
                floatArrayOf(0.10f, 0.6478f, 1f),
                floatArrayOf(0.10f, 0.4255f, 1f),
                floatArrayOf(0.90f, 0.4255f, 1f),
                floatArrayOf(0.90f, 0.6478f, 1f)),

            "charango" to arrayOf(
                floatArrayOf(0.30f, 0.6789f, .85f),
                floatArrayOf(0.30f, 0.4705f, .85f),
                floatArrayOf(0.320f, 0.3200f, .7f),
                floatArrayOf(0.680f, 0.3094f, .7f),
                floatArrayOf(0.70f, 0.4578f, 0.85f),
                floatArrayOf(0.70f, 0.6644f, 0.85f)),

            "violin" to arrayOf(
                floatArrayOf(0f, 0.6967f, 1f),
                floatArrayOf(0f, 0.4678f, 1f),
                floatArrayOf(1f, 0.3622f, 1f),
                floatArrayOf(1f, 0.5811f, 1f)),

            "balalaika" to arrayOf(
                floatArrayOf(0f, 0.5922f, .9f),
                floatArrayOf(0f, 0.4133f, .9f),
                floatArrayOf(0f, 0.2289f, .9f)
            ))

        /**
         * Holds one value per string, each between 0.33 and 0.68. In every layout the values
         * increase along the array, so index order is also position order. Charango's third and
         * fourth values, 0.49286 and 0.51429, are the closest pair in any layout.
         */
        @JvmField
        val STRING_COORDINATES = hashMapOf(
            "guitar6" to arrayOf(0.35093f, 0.41143f, 0.47076f, 0.53143f, 0.59143f, 0.65000f),
            "guitar7" to arrayOf(0.33571f, 0.39143f, 0.44429f, 0.50286f, 0.55714f, 0.61000f, 0.66429f),
            "guitar8" to arrayOf(0.34057f, 0.38771f, 0.43914f, 0.48629f, 0.53486f, 0.58343f, 0.63057f, 0.67914f),
            "bass4" to arrayOf(0.39714f, 0.47143f, 0.54714f, 0.61429f),
            "bass5" to arrayOf(0.38286f, 0.44429f, 0.50571f, 0.56714f, 0.62571f),
            "bass6" to arrayOf(0.37571f, 0.43571f, 0.49286f, 0.54714f, 0.60000f, 0.64714f),
            "banjo4" to arrayOf(0.42429f, 0.47571f, 0.53571f, 0.59143f),
            "banjo5" to arrayOf(0.39286f, 0.43429f, 0.48143f, 0.53000f, 0.58143f),
            "balalaika" to arrayOf(0.41143f, 0.52429f, 0.64143f),
            "charango" to arrayOf(0.39143f, 0.44857f, 0.49286f, 0.51429f, 0.56143f, 0.62000f),
            "mandolin" to arrayOf(0.42857f, 0.47714f, 0.52286f, 0.56286f),
            "violin" to arrayOf(0.43571f, 0.48429f, 0.53286f, 0.57571f),
            "ukulele" to arrayOf(0.36714f, 0.46000f, 0.55429f, 0.65143f)
        )
    }
}
