/*
 * Holds a named tuning as an ordered list of TunerNote strings and finds which string or note lies
 * closest to a measured frequency. When no notes are passed in, the list is parsed from a
 * comma-separated definition. Construction also groups notes by name for debug logging and copies
 * the first note's reference frequency to every note.
 */
package com.t4a.guitartuner.tunerengine

import com.t4a.guitartuner.utils.TUNER_DEFAULT_PITCH_STANDARD
import kotlin.math.abs
import timber.log.Timber

/**
 * Encompass logics to find one string in a tuning
 */
data class TunerTuning(
    val name: String, val definition: String, var notes: ArrayList<TunerNote> = ArrayList<TunerNote>()
) {
    private var referenceFrequency: Double = TUNER_DEFAULT_PITCH_STANDARD
    /**
     * Maps each note name to its (index, note) pairs; a name found at indexes 0 and 5 gives one
     * entry with two pairs.
     */
    private var duplicates = hashMapOf<String, ArrayList<Pair<Int, TunerNote>>>()

    init {
        // Each comma-separated token goes to TunerNote as is, without trimming.
        if (notes.isEmpty()) {
            val vec = definition.split(Regex(","))
            for (i in vec) {
                notes.add(TunerNote(i))
            }
        }

        // Determine duplicates with a hashmap
        for ((i,note) in notes.withIndex()) {
            if (duplicates[note.note] != null) {
                duplicates[note.note]!!.add(Pair(i, note))
            } else {
                duplicates[note.note] = ArrayList<Pair<Int, TunerNote>>()
                duplicates[note.note]!!.add(Pair(i, note))
            }
        }
        Timber.d("DebugDuplicates : tuning $name")
        for (entry in duplicates.entries) {
            Timber.d("DebugDuplicates : Note ${entry.key}")
            Timber.d("DebugDuplicates : ${entry.value.joinToString(",")}")
        }

        // Notes whose own reference frequency differs from the first note's are overridden with
        // it.
        setReferenceFrequency(notes[0].referenceFrequency)
    }

    private fun setReferenceFrequency(f: Double) {
        referenceFrequency = f
        // also set on the notes
        for (note in notes) {
            note.referenceFrequency = referenceFrequency
        }
    }

    fun notesToString(): String {
        val sb = StringBuilder()
        for (i in notes.indices) {
            if (i != 0) {
                sb.append(" ")
            }
            sb.append(notes[i].format(false, false, "sharp"))
        }
        return sb.toString()
    }

    fun getNote(n: Int): TunerNote {
        // An index at or past the end falls back to the first note; a negative index is passed to
        // notes unchanged.
        return if (n < notes.size) {
            notes[n]
        } else {
            notes[0]
        }
    }

    /**
     * Compares raw hertz, not cents, and the strict < keeps the first of equally close notes. For
     * example, with notes at 82 Hz and 110 Hz, an input of 100 Hz gives differences of 18 and 10,
     * so index 1 is returned. The result is -1 only if notes is empty.
     */
    fun findClosestString(frequency: Double, referenceFrequency: Double = TUNER_DEFAULT_PITCH_STANDARD): Int {
        var closestString = -1
        var closestDifference = Double.MAX_VALUE

        notes.forEachIndexed { i, note ->
            if (abs(note.frequency - frequency) < closestDifference) {
                closestDifference = abs(note.frequency - frequency)
                closestString = i
            }
        }

        return closestString
    }

    /**
     * Ranks notes by the absolute value of findCents instead of by hertz, keeps the first note on
     * ties and returns 0 for an empty list.
     */
    fun findClosestNoteIndex(frequency: Double, referenceFrequency: Double = TUNER_DEFAULT_PITCH_STANDARD) =
        notes.indices.minByOrNull { i ->
            abs(notes[i].findCents(frequency))
        } ?: 0
}
