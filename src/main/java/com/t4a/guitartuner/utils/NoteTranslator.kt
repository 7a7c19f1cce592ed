/*
 * Renders a Note in the notation of the selected NoteLanguages value through one lazily created
 * shared instance, swapping the standard root letter for the language's name while keeping the
 * accidental and octave text.
 */
package com.t4a.guitartuner.utils

import com.t4a.guitartuner.models.Note

class NoteTranslator private constructor(var language: NoteLanguages = NoteLanguages.Standard) {
    companion object {
        private var cached: NoteTranslator? = null

        val instance: NoteTranslator
        get() {
            if (cached == null) {
                cached = NoteTranslator()
            }

            return cached!!
        }
    }

    fun translateNote(n: Note, withOctave: Boolean = true): String {
        val index = NoteLanguages.Standard.notes.indexOf(n.baseRoot)
        // An unknown root gives index −1, so getOrNull yields null and the base name is returned
        // unchanged.
        var noteStr = language.notes.getOrNull(index)?.let{n.baseName.replace(n.baseRoot, it)} ?: n.baseName

        // German writes B♭ as plain B, so the name is rebuilt.
        if (language == NoteLanguages.German && n.baseRoot == "B" && n.isFlat) {
            noteStr = "B"
            if (n.hasOctave) {
                noteStr += "${n.octave}"
            }
        }

        // Removes only the last character, so this relies on a single-digit octave.
        if (n.hasOctave && !withOctave) {
            noteStr = noteStr.substring(0, noteStr.length - 1)
        }

        return noteStr
    }
}
