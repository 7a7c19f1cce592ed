/*
 * Shared patterns for splitting note text into its letter, accidental run and octave digit.
 */
package com.t4a.guitartuner.utils

object Regex {
    val notes = """([CDEFGAB])""".toRegex()
    val alterations = """(♯+|♭+)""".toRegex()
    val octaves = """(\d)""".toRegex()

    val root = """^([a-gA-G]?)(♯+|♭+|)""".toRegex()
}
