package com.t4a.guitartuner.utils

/**
 * Note naming systems. NoteTranslator swaps a note's letter for the entry at the same index as
 * the letter in Standard.
 */
enum class NoteLanguages(val notes: List<String>) {
    Standard(listOf("C", "D", "E", "F", "G", "A", "B")),
    German(listOf("C", "D", "E", "F", "G", "A", "H")),
    Solfege(listOf("Do", "Re", "Mi", "Fa", "Sol", "La", "Si")),
}
