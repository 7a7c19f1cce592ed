/*
 * Holds a named instrument with its tunings, and prints them as an indented list.
 */
package com.t4a.guitartuner.models.tunings

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Instrument(
    val name: String,
    val tunings: List<Tuning>
) {

    /**
     * Removes every digit from name, so "Guitar7" gives "Guitar".
     */
    fun getInstrumentFolderName(): String {
        return name.replace("\\d".toRegex(), "")
    }
    override fun toString() : String{
        var result = "Instrument $name: \n"
        for(tuning in this.tunings){
            result += "    $tuning\n"
        }
        return result
    }

}
