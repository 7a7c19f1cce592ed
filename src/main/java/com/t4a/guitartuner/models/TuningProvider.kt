/*
 * Parses the tunings JSON asset into a TuningCollection when the object is built, and finds a
 * family's position in it. NoteAdapter is registered with Moshi, so the notes in the file are read
 * through it. getInstance keeps the first instance and ignores the context on later calls.
 */
package com.t4a.guitartuner.models

import android.content.Context

import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.t4a.guitartuner.models.tunings.Family
import com.t4a.guitartuner.models.tunings.TuningCollection
import com.t4a.guitartuner.utils.TUNINGS_JSON_FILENAME

import java.io.InputStream

import okio.buffer
import okio.source

class TuningProvider(context: Context) {

  private val inputStream: InputStream = context.assets.open(TUNINGS_JSON_FILENAME)
  private val reader = JsonReader.of(inputStream.source().buffer())
  val moshi = Moshi.Builder().add(NoteAdapter()).build()
  val adapter = moshi.adapter(TuningCollection::class.java)

  
  /**
   * Field initializers run in declaration order, so the reader and adapter already exist when this
   * lambda runs. Lenient mode accepts JSON that is not strictly formed.
   */
  var tuningCollection = {
    reader.isLenient = true
    // Closing the reader closes the asset stream too, also when parsing throws.
    reader.use { adapter.fromJson(it)!! }
  }()
  
  /**
   * Compares families by name and returns the first matching index, or -1 when none matches.
   */
  fun getSelectedFamilyIndex(family: Family): Int {
    tuningCollection.tuningCollection.forEachIndexed { index,
      element: Family -> if(element.name == family.name) return index
    }

    return -1
  }

  companion object {

    private var instance: TuningProvider? = null

    fun getInstance(context: Context): TuningProvider {
      if (instance == null) {
        instance = TuningProvider(context)
      }
      return instance!!
    }
  }
}
