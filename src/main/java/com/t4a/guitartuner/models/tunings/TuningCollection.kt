/*
 * Wraps the full list of instrument families and prints them one after another, each followed by a
 * newline.
 */
package com.t4a.guitartuner.models.tunings

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TuningCollection(
    val tuningCollection: List<Family>
) {
    override fun toString() : String{
        var result = ""
        for(family in this.tuningCollection){
            result += "$family \n"
        }
        return result
    }
}
