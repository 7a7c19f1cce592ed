/*
 * Reads and writes a Note as a JSON object with a single baseName field. fromJson matches each
 * name against a prebuilt options list and skips unknown names with their values. It then builds
 * the Note from the collected name. A null value and a missing field both raise Moshi's errors.
 * toJson emits the same single field.
 */
package com.t4a.guitartuner.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NoteJsonAdapter(moshi: Moshi) : JsonAdapter<Note>() {
  private val options: JsonReader.Options = JsonReader.Options.of("baseName")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "baseName")

  override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Note").append(')') }

  override fun fromJson(reader: JsonReader): Note {
    var baseName: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns 0 for "baseName" and -1 for any other name.
      when (reader.selectName(options)) {
        // A repeated baseName key overwrites the earlier value, so the last one wins.
        0 -> baseName = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("baseName", "baseName", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Note's own init then rejects an empty name with an exception.
    return Note(
        baseName = baseName ?: throw Util.missingProperty("baseName", "baseName", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Note?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("baseName")
    stringAdapter.toJson(writer, value_.baseName)
    writer.endObject()
  }
}
