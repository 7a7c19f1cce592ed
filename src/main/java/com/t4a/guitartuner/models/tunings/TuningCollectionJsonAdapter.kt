/*
 * Reads and writes the top-level TuningCollection as a JSON object with a single tuningCollection
 * key. The family list is handed to the adapter Moshi provides for List of Family, and that
 * adapter is created once, in the constructor.
 */
package com.t4a.guitartuner.models.tunings

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TuningCollectionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TuningCollection>() {
  /**
   * The only known key gets index 0, and every other key reaches the -1 branch and is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tuningCollection")

  private val listOfFamilyAdapter: JsonAdapter<List<Family>> =
      moshi.adapter<List<Family>>(Types.newParameterizedType(List::class.java,
      Family::class.java), emptySet(), "tuningCollection")

  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("TuningCollection").append(')') }

  public override fun fromJson(reader: JsonReader): TuningCollection {
    var tuningCollection: List<Family>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for the list throws unexpectedNull instead of giving an empty
        // collection.
        0 -> tuningCollection = listOfFamilyAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("tuningCollection", "tuningCollection", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // When the key never appears, missingProperty is thrown, so a TuningCollection built here
    // always holds a non-null list.
    return TuningCollection(
        tuningCollection = tuningCollection ?: throw Util.missingProperty("tuningCollection",
            "tuningCollection", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: TuningCollection?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tuningCollection")
    listOfFamilyAdapter.toJson(writer, value_.tuningCollection)
    writer.endObject()
  }
}
