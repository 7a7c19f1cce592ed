package com.t4a.guitartuner.tunerengine

import com.t4a.guitartuner.models.Note
import com.t4a.guitartuner.utils.NOTES_FLAT
import com.t4a.guitartuner.utils.NOTES_SHARP
import com.t4a.guitartuner.utils.NoteTranslator
import com.t4a.guitartuner.utils.TUNER_DEFAULT_PITCH_STANDARD
import com.t4a.guitartuner.utils.getCents
import com.t4a.guitartuner.utils.modulo
import kotlin.math.pow

/**
 * A note of the equal-tempered scale, named like "A4", "C♯3" or "B♭2" (also "#" and "b"), with
 * A4 at the reference frequency. A name without an octave is taken in octave 4.
 */
class TunerNote(val name: String, var referenceFrequency: Double = TUNER_DEFAULT_PITCH_STANDARD) {

    private val octaveText = Regex("-?\\d+$").find(name)?.value ?: ""

    /** The name without its octave, e.g. "C♯" for "C♯3". */
    val note: String = name.removeSuffix(octaveText)

    private val octave = octaveText.toIntOrNull() ?: 4

    /** Semitones from A4; octaves start at C. */
    private val semitones: Double

    init {
        val letter = NOTES_SHARP.indexOf(note.take(1))
        require(letter >= 0) { "TunerNote: unknown note $name" }
        val accidentals = note.drop(1).count { it == '\u266F' || it == '#' } -
            note.drop(1).count { it == '\u266D' || it == 'b' }
        semitones = letter + accidentals + 12 * (octave - 4.0) - if (letter >= 3) 12 else 0
    }

    val frequency: Double
        get() = referenceFrequency * 2.0.pow(semitones / 12)

    /** Cents from this note to the given frequency; positive when the frequency is higher. */
    fun findCents(frequency: Double): Double = getCents(frequency, this.frequency)

    /**
     * The name spelled with sharps ("sharp") or flats ("flat"), otherwise as given; with its
     * octave or not; translated into the chosen note language or not.
     */
    fun format(withOctave: Boolean, translated: Boolean, accidental: String): String {
        val index = semitones.toInt().modulo(12)
        val text = when (accidental) {
            "sharp" -> NOTES_SHARP[index]
            "flat" -> NOTES_FLAT[index]
            else -> note
        } + if (withOctave) octaveText else ""
        return if (translated) NoteTranslator.instance.translateNote(Note(text)) else text
    }

    override fun toString(): String = "TunerNote($name, $frequency Hz, reference $referenceFrequency Hz)"
}
