/*
 * Converts between frequencies and equal-tempered note names relative to a reference pitch, where
 * each semitone multiplies the frequency by the twelfth root of two. getClosestNote and
 * getClosestFrequency both round the log2 distance from the reference to the nearest semitone, and
 * getNoteFrequency goes the other way, from a Note to Hz.
 */
package com.t4a.guitartuner.utils

import com.t4a.guitartuner.models.Note
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.pow
import kotlin.math.roundToInt

const val FLAT = "\u266d"
const val SHARP = "\u266f"

val NOTES = arrayOf("A", "A$SHARP", "B", "C", "C$SHARP", "D", "D$SHARP", "E", "F", "F$SHARP",
        "G", "G$SHARP")
val NOTES_EXTENDED = arrayOf("A", "A$SHARP/B$FLAT", "B", "C", "C$SHARP/D$FLAT",
        "D", "D$SHARP/E$FLAT", "E", "F", "F$SHARP/G$FLAT", "G", "G$SHARP/A$FLAT")

fun frequencyBySemitone(frequency: Double, semitone: Int): Double = frequency * (2.0.pow(1.0/12).pow(semitone))
fun nextSemitoneFrequency(frequency: Double) = frequencyBySemitone(frequency, 1)
fun previousSemitoneFrequency(frequency: Double) = frequencyBySemitone(frequency, -1)

/**
 * Positive when frequency is sharp of the target, at 100 cents per semitone, so 445 against 440
 * gives about 19.6.
 */
fun getCents(frequency: Double, targetFrequency: Double): Double {
    return 1200 * log2(frequency / targetFrequency)
}

fun getClosestNote(frequency: Double, referenceTuning: Int = DEFAULT_PITCH_STANDARD): Note {
    val interval = log2(frequency / referenceTuning.toDouble())
    val intervalINT = (interval * 12).roundToInt()

    // Kotlin's % keeps the sign of the dividend, so a note 14 semitones below the reference gives
    // −2, which is wrapped to 10 (G).
    var noteIndex = intervalINT % 12
    if (noteIndex < 0) {
        noteIndex += 12
    } else if (noteIndex >= 12) {
        noteIndex -= 12
    }

    // The base sits 57 semitones below the reference, which is C0 (≈16.35 Hz) for 440; rounding at
    // C keeps a slightly flat C from dropping an octave.
    val octave = if (noteIndex == 3) { // Octaves are defined relative to C
        (log2(frequency/frequencyBySemitone(referenceTuning.toDouble(), -57))).roundToInt()
    } else {
        log2(frequency/frequencyBySemitone(referenceTuning.toDouble(), -57)).toInt()
    }

    return Note(NOTES[noteIndex] + octave)
}

fun getClosestFrequency(frequency: Double, referenceTuning: Int = DEFAULT_PITCH_STANDARD): Double {
    val guide = ln(frequency / referenceTuning) / ln(2.0)
    return referenceTuning * 2.0.pow(1.0/12).pow((12 * guide).roundToInt())
}

fun getNoteFrequency(note: Note, referenceTuning: Int = DEFAULT_PITCH_STANDARD): Double {
    val octave = note.octave
    val noteStr = note.noteName
    val index = NOTES.indexOf(noteStr)
    // A, A♯ and B (indices 0–2) come before C, so they take the next octave number: A4 gives 0 +
    // 12·5 − 60 = 0 semitones, the reference itself.
    val finalOctave = if (index < 3) octave + 1 else octave
    val semitoneDiff = index + 12 * (finalOctave) - 60
    return frequencyBySemitone(referenceTuning.toDouble(), semitoneDiff)
}
