/*
 * Holds a named group of instruments and prints it as a header line followed by one instrument per
 * line.
 */
package com.t4a.guitartuner.models.tunings

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Family(
    val name: String,
    val instruments: List<Instrument>
) {
    override fun toString() : String{
        var result = "Family $name : \n"
        for(instrument in this.instruments){
            result += "$instrument \n"
        }
        return result
    }
}
