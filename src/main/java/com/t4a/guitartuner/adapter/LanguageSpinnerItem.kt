package com.t4a.guitartuner.adapter

/**
 * An app language: its name written in that language and its two-letter code.
 */
data class LanguageSpinnerItem(val name: String, val code: String)
