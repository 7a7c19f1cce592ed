/*
 * Models one tuning as an ordered list of notes and maps a detected frequency to the nearest
 * string. By default notesArray comes from splitting notes on commas into Note objects, so a notes
 * value with two commas gives three strings in that order.
 */
package com.t4a.guitartuner.models.tunings

import com.squareup.moshi.JsonClass
import com.t4a.guitartuner.models.Note
import com.t4a.guitartuner.utils.NoteLanguages
import com.t4a.guitartuner.utils.NoteTranslator
import com.t4a.guitartuner.utils.TUNER_DEFAULT_PITCH_STANDARD
import com.t4a.guitartuner.utils.getNoteFrequency
import java.util.Random
import kotlin.math.abs
import kotlin.math.roundToInt

@JsonClass(generateAdapter = true)
data class Tuning(
    val name: String,
    val notes: String,
    var notesArray: List<Note> = notes.split(",").map { Note(it) },
    val warning: String,
    val pro: Boolean = false
) {
    // Throws IndexOutOfBoundsException when idx is outside 0 until getNumberOfStrings().
    fun getNote(idx: Int): Note {
        return notesArray[idx]
    }

    fun getNumberOfStrings(): Int {
        return notesArray.size
    }

    fun getNotesFormatted(): String {
        // Picks one NoteLanguages value at random, with equal odds, on every call.
        val randomlyChosenFormat: NoteLanguages =
            NoteLanguages.values().get(Random().nextInt(NoteLanguages.values().size))

        return getNotesFormatted(randomlyChosenFormat)
    }

    fun getNotesFormatted(format: NoteLanguages): String {

        val noteTranslator: NoteTranslator = NoteTranslator.instance
        var notesFormatted: String = ""

        // A space follows each translated note, so the result ends with a trailing space.
        for (note in notesArray) {
            notesFormatted = "$notesFormatted${noteTranslator.translateNote(note)} "
        }

        return notesFormatted
    }

    fun findClosestString(frequency: Double, a4: Double = TUNER_DEFAULT_PITCH_STANDARD): Int {

        var closestIdx: Int = -1
        var minDiff: Double = Double.MAX_VALUE

        // Compares plain frequency differences after rounding a4 to a whole number, so 440.4 is
        // treated as 440. The strict less-than keeps the lower index on ties, and an empty
        // notesArray returns -1.
        notesArray.forEachIndexed { index, it ->
            val centsDiff = getNoteFrequency(it, a4.roundToInt()) - frequency
            if (abs(centsDiff) < minDiff) {
                minDiff = abs(centsDiff)
                closestIdx = index
            }
        }

        return closestIdx
    }

    fun findClosestNoteIndex(frequency: Double, a4: Double = TUNER_DEFAULT_PITCH_STANDARD): Int {

        val cents: List<Double> = notesArray.map {
            note -> abs(note.findCents(frequency, a4))
        }

        // minByOrNull keeps the first smallest absolute cents value, and an empty list falls back
        // to index 0.
        return cents.withIndex().minByOrNull { it.value }?.index ?: 0
    }

    override fun toString(): String
    {
        return "Tuning $name : $notes - $warning - $pro"
    }

}
