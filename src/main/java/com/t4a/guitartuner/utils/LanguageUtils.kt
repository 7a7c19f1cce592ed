/*
 * Holds a fixed list of display names paired with language codes in a companion object, so callers
 * read it without creating an instance.
 */
package com.t4a.guitartuner.utils

import com.t4a.guitartuner.adapter.LanguageSpinnerItem

class LanguageUtils {
    companion object {
        /**
         * Built once when the companion loads; each entry pairs a native-language name with its
         * two-letter ISO 639-1 code.
         */
        val LanguageDataSource: List<LanguageSpinnerItem> = arrayListOf(
            LanguageSpinnerItem("English", "en"),
            LanguageSpinnerItem("Français", "fr"),
            LanguageSpinnerItem("Italiano", "it"),
            LanguageSpinnerItem("Deutsch", "de"),
            LanguageSpinnerItem("Español", "es"),
            LanguageSpinnerItem("Bahasa Indonesia", "id"),
            LanguageSpinnerItem("Русский", "ru"),
            LanguageSpinnerItem("Česky", "cs"),
        )
    }
}
