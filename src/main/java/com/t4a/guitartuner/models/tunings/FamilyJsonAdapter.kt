/*
 * Converts Family objects to and from JSON objects with the keys name and instruments through
 * Moshi. The string and list adapters come from the Moshi instance once, at construction. fromJson
 * collects each field into a nullable local before building the Family, so the keys may arrive in
 * any order.
 */
package com.t4a.guitartuner.models.tunings

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class FamilyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Family>() {
  /**
   * The order of keys here sets the indexes selectName returns: 0 for name, 1 for instruments.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "instruments")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "name")

  private val listOfInstrumentAdapter: JsonAdapter<List<Instrument>> =
      moshi.adapter<List<Instrument>>(Types.newParameterizedType(List::class.java,
      Instrument::class.java), emptySet(), "instruments")

  public override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Family").append(')') }

  public override fun fromJson(reader: JsonReader): Family {
    var name: String? = null
    var instruments: List<Instrument>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any key not in options, and a repeated key overwrites the value
      // read earlier.
      when (reader.selectName(options)) {
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        1 -> instruments = listOfInstrumentAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "instruments", "instruments", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key absent from the input leaves its local null, which throws missingProperty here instead
    // of building a partial Family.
    return Family(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        instruments = instruments ?: throw Util.missingProperty("instruments", "instruments",
            reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Family?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("instruments")
    listOfInstrumentAdapter.toJson(writer, value_.instruments)
    writer.endObject()
  }
}
