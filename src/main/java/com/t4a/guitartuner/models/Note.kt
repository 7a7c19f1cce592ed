package com.t4a.guitartuner.models

import com.squareup.moshi.JsonClass
import com.t4a.guitartuner.utils.NOTES
import com.t4a.guitartuner.utils.NOTES_FLAT
import com.t4a.guitartuner.utils.NOTES_SHARP
import com.t4a.guitartuner.utils.NoteTranslator
import com.t4a.guitartuner.utils.frequencyBySemitone
import com.t4a.guitartuner.utils.getNoteFrequency
import com.t4a.guitartuner.utils.round

import kotlin.math.abs
import kotlin.math.log2
import kotlin.math.roundToInt

/**
 * The Note class represents all musical notes used
 * in the application. Basic info about each note
 * is computed once and saved in variables to optimize
 * retrieving required information later.
 */


@JsonClass(generateAdapter = true)
class Note(val baseName: String)  {
	val noteTranslator = NoteTranslator.instance
	val noteName: String
	val value: Int
	val octave: Int
	val isSharp: Boolean
	val isFlat: Boolean
	val hasOctave: Boolean
	val baseRoot: String
	val sampleName: String

	init {
		/** determine if the note represents a name only
		 * or if it includes an octave as well. The note
		 * should either contain only the name, or a name
		 * with an octave number
		 * e.g. passing the value 'B7' will find the octave (7),
		 * and the value (2) and name ('B').
		 *
		 * @String representation of the note (include
		 * indicator of sharp or flat as well if applicable
		 * */
		this.hasOctave = baseName[baseName.length - 1].isDigit()

		// Both the Unicode sharp sign and '#' mark a sharp.
		this.isSharp = baseName.contains('\u266F') or baseName.contains('#')

		// Any lowercase 'b' counts as a flat, as does the Unicode flat sign.
		this.isFlat = baseName.contains('\u266D') or baseName.contains('b')

		this.baseRoot = baseName.getOrNull(0).toString()

		/** save the raw letter value, e.g. G, A, G etc */

		this.noteName = when (hasOctave) {
			// Only one trailing digit is taken as the octave, so octaves range 0 to 9.
			true -> { baseName.substring(0, baseName.length - 1) }
			false -> baseName
		}

		/** set the octave value. begin with an initial value
		 * outside the expected range to check if value was
		 * populated or not.
		 */
		this.octave = when (hasOctave) {
			true -> { baseName[baseName.length - 1].toString().toInt() }
			// -1 means no octave; getPreviousNote and getNextNote then build a name-only note.
			false -> -1
		}

		/** get index value of the note in the basic list (a flat's in the flat list, at the same pitch) */
		this.value = if (isFlat) NOTES_FLAT.indexOf(noteName) else NOTES.indexOf(noteName)

		// Only the sharp sign becomes 's', e.g. "C♯4" gives "Cs4.mp3"; flat names are kept
		// unchanged.
		this.sampleName = baseName.replace("\u266F", "s") + ".mp3"

		if (this.baseName == "") {
			throw Exception("NoteModel: Empty name")
		}
	}

	/**
	 * A sharp becomes the next NOTES entry plus a flat, wrapping to NOTES[0]. A flat becomes the
	 * previous entry plus a sharp, wrapping to NOTES[11]. The octave is copied unchanged, and a
	 * natural yields a new Note with the same name.
	 */
	fun getEnharmonic(): Note {
		return when {
			this.isSharp -> when (hasOctave) {
				true -> Note(
					NOTES.getOrElse(this.value + 1) { NOTES[0] } + '\u266D' + this.octave
				)
				false -> Note(
					NOTES.getOrElse(this.value + 1) { NOTES[0] } + '\u266D'
				)
			}
			isFlat -> when (hasOctave) {
				true -> Note(
					NOTES.getOrElse(this.value - 1) { NOTES[11] } + '\u266F' + this.octave
				)
				false -> Note(
					NOTES.getOrElse(this.value - 1) { NOTES[11] } + '\u266F'
				)
			}
			else -> when (hasOctave) {
				true -> Note(this.baseName)
				false -> Note(this.baseName)
			}
		}
	}

	fun getNameExtended(): String {
		return when {
			// Both spellings are shown, with the sharp one first, whichever spelling this note
			// uses.
			isSharp -> noteTranslator.translateNote(this, false) +
					"/" +
					noteTranslator.translateNote(getEnharmonic())
			isFlat -> noteTranslator.translateNote(getEnharmonic(), false) +
					"/" +
					noteTranslator.translateNote(this)
			else -> noteTranslator.translateNote(this)
		}
	}

	fun getTranslatedName(): String = noteTranslator.translateNote(this)

	/**
	 * Find difference between the note and a selected reference frequency
	 * @param frequencyToNote the frequency to be evaluated
	 * @param fA note A frequency to be used for the 12-TET system
	 * @return the difference between a note and the reference frequency
	 */
	fun findCents(frequencyToNote: Double, fA: Double): Double {
		// MAX_VALUE is a sentinel for "no result yet".
		var cents = Double.MAX_VALUE

		val noteRefrenceA = getNoteFrequency(this, fA.roundToInt())
		// all frequencies relevant for this note in different octave (=same note)
		val noteFrequencies = DoubleArray(9) { 0.0 }

		for (i in 0..8) {
			noteFrequencies[i] = 0.0
		}

		var noteIndexTemp = 0

		// The index comes from the table that matches the note's spelling.
		if (isFlat) {
			noteIndexTemp = NOTES_FLAT.indexOf(noteName)
		} else {
			noteIndexTemp = NOTES_SHARP.indexOf(noteName)
		}

		for (index in 0..8) {
			var octaveIndexTemp: Int = index

			if (noteIndexTemp < 3) {
				// all notes to A can be converted from C2 to C1 (and up)
				octaveIndexTemp++
			}

			// Example: index 4 with noteIndexTemp 0 (raised to octave 5) gives 5*12 + 0 - 60 = 0
			// semitones from fA.
			noteFrequencies[index] = (
				frequencyBySemitone(
					frequency = fA, // TODO: check why 12-TET
					semitone = octaveIndexTemp * 12 + noteIndexTemp - 60
				)
			).round()
		}

		// Direct path, e.g. 445 Hz against a 440 Hz reference gives 1200*log2(445/440) ≈ +19.6
		// cents.
		if (frequencyToNote > 1 && noteRefrenceA > -1) {
			cents = 1200.0 * log2(frequencyToNote / noteRefrenceA)
		} else {
			// finding the note in the array of all possible frequencies having the minimal difference
			var distance = Double.MAX_VALUE
			// than just finding the shortest distance to the parameter frequency, here the signed (+ or -) is ignored
			for (index in 0..8) {
				val currentNoteFrequencyTemp = noteFrequencies[index]
				val centsCurrent = 1200.0 * log2(frequencyToNote / currentNoteFrequencyTemp)

				if (abs(centsCurrent) < abs(distance)) {
					distance = centsCurrent
				}
			}
			// it results in something like -50 cents or +50 or whatever
			cents = distance
			// If no candidate replaced the sentinel, NaN is returned instead of MAX_VALUE.
			if (cents == Double.MAX_VALUE) {
				cents = Double.NaN
			}

		}
		return cents
	}

	fun getPreviousNote(): Note {
		var baseIndexTemp = NOTES.indexOf(noteName) - 1
		var baseOctaveTemp: Int = octave

		// correcting octave
		if (baseIndexTemp == 2) {
			// previous octave of C
			baseOctaveTemp -= 1
		}

		// Index 0 wraps around to the last entry.
		if (baseIndexTemp < 0) {
			baseIndexTemp = NOTES.size - 1
		}

		// Without an octave (-1), or after dropping below octave 0, only the plain name is kept.
		return if (baseOctaveTemp < 0) {
			// if previous note is B0 then always take a B
			Note(NOTES[baseIndexTemp])
		} else {
			Note(NOTES[baseIndexTemp] + baseOctaveTemp)
		}
	}

	fun getNextNote(): Note {
		var baseIndexTemp = NOTES.indexOf(noteName) + 1
		var baseOctaveTemp: Int = octave

		// correcting octave
		// next octave starts at C
		if (baseIndexTemp == 3) {
			baseOctaveTemp += 1
		}
		// Subtracting 12 wraps back to the start when NOTES holds 12 entries.
		if (baseIndexTemp >= NOTES.size) {
			baseIndexTemp -= 12
		}

		return if (baseOctaveTemp < 0) {
			// without an octave take the plain name
			Note(NOTES[baseIndexTemp])
		} else {
			Note(NOTES[baseIndexTemp] + baseOctaveTemp)
		}
	}
}
