package com.t4a.guitartuner.tunerengine

import com.t4a.guitartuner.utils.INTERVAL_VALUES
import com.t4a.guitartuner.utils.PERFECT_INTERVALS
import com.t4a.guitartuner.utils.modulo

//  Steps:
//  1. Read the quality symbol & number of the interval
//
//  2. Find the absolute number of the interval (if number greater than 7)
//
//  3. Get the semitones for a perfect interval of the number
//
//  4. Adjust semitones based on quality
class Interval(val name: String) {

    val quality: Char = name[0]
    /**
     * Everything after the quality character must parse as an integer, e.g. "m3" or "P12".
     */
    val interval: Int = name.slice(1..name.lastIndex).toInt()
    /**
     * Compound numbers fold to their base, so the extra octave is not counted in semitones.
     */
    val baseInterval: Int = if (interval > 7) (interval - 1).modulo(7) + 1 else interval
    val perfectible: Boolean = baseInterval in PERFECT_INTERVALS
    val offset: Int

    init {
        offset = if (perfectible) {
            when (quality) {
                'd' -> -1
                'A' -> 1
                else -> 0
            }
        } else {
            when (quality) {
                'd' -> -2
                'm' -> -1
                'A' -> 1
                else -> 0
            }
        }
    }


    /**
     * Interval numbers start at 1, hence the index shift.
     */
    val semitones: Int = INTERVAL_VALUES[baseInterval - 1] + offset
}
