/*
 * Reads and writes Instrument as a JSON object with name and tunings keys through Moshi, and hands
 * each tuning to the adapter Moshi supplies for Tuning. Both fields are required and non-null: an
 * explicit JSON null throws unexpectedNull while reading, and a missing key throws missingProperty
 * once the object ends.
 */
package com.t4a.guitartuner.models.tunings

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class InstrumentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Instrument>() {
  /**
   * Index 0 maps to name and index 1 to tunings in the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "tunings")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "name")

  private val listOfTuningAdapter: JsonAdapter<List<Tuning>> = moshi.adapter<List<Tuning>>(
      Types.newParameterizedType(List::class.java, Tuning::class.java), emptySet(), "tunings")

  public override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("Instrument").append(')') }

  public override fun fromJson(reader: JsonReader): Instrument {
    var name: String? = null
    var tunings: List<Tuning>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        1 -> tunings = listOfTuningAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tunings",
            "tunings", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its whole value, including nested arrays or objects, leaves
          // the reader at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Instrument(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        tunings = tunings ?: throw Util.missingProperty("tunings", "tunings", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Instrument?) {
    // Null is rejected, so callers who need null output must wrap this adapter with nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("tunings")
    listOfTuningAdapter.toJson(writer, value_.tunings)
    writer.endObject()
  }
}
