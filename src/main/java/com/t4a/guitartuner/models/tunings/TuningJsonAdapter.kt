/*
 * Converts Tuning objects to and from JSON objects with the keys name, notes, notesArray, warning
 * and pro. fromJson reads keys in any order, skips unknown ones, and rejects explicit nulls. It
 * records in a bit mask which defaulted constructor parameters (notesArray and pro) were read. It
 * then calls the Tuning constructor directly or through the cached synthetic defaults constructor.
 * toJson writes all five keys in a fixed order.
 */
package com.t4a.guitartuner.models.tunings

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.t4a.guitartuner.models.Note
import java.lang.reflect.Constructor

class TuningJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Tuning>() {
    /**
     * The order of these names gives the indices that selectName returns in fromJson, from 0 for
     * name to 4 for pro.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "notes", "notesArray",
        "warning", "pro")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "name")

    private val listOfNoteAdapter: JsonAdapter<List<Note>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Note::class.java), emptySet(),
            "notesArray")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "pro")

    @Volatile
    private var constructorRef: Constructor<Tuning>? = null

    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Tuning").append(')') }

    override fun fromJson(reader: JsonReader): Tuning {
        var name: String? = null
        var notes: String? = null
        var notesArray: List<Note>? = null
        var warning: String? = null
        var pro: Boolean = false
        // Each set bit means "use the Kotlin default" for the constructor parameter at that index,
        // and -1 starts with every bit set.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null fails here, while a key that is absent fails later with
                // missingProperty, because name, notes and warning have no defaults.
                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                    "name", reader)
                1 -> notes = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("notes",
                    "notes", reader)
                2 -> {
                    notesArray = listOfNoteAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("notesArray", "notesArray", reader)
                    // Clears bit 2, which matches notesArray, the third constructor parameter.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> warning = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("warning",
                    "warning", reader)
                4 -> {
                    pro = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("pro", "pro", reader)
                    // Clears bit 4, which matches pro, the fifth constructor parameter.
                    mask0 = mask0 and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffffeb means both bit 2 and bit 4 are cleared. If only pro was read, the mask is
        // 0xffffffef, so the reflective path runs and notesArray takes its default.
        if (mask0 == 0xffffffeb.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return Tuning(
                name = name ?: throw Util.missingProperty("name", "name", reader),
                notes = notes ?: throw Util.missingProperty("notes", "notes", reader),
                notesArray = notesArray!!,
                warning = warning ?: throw Util.missingProperty("warning", "warning", reader),
                pro = pro
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor. This constructor includes
            // all parameters, defaulted and non-defaulted, because default values from Kotlin classes
            // are not available in Java.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<Tuning> = this.constructorRef ?: Tuning::class.java.getDeclaredConstructor(String::class.java, String::class.java, List::class.java, String::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The mask tells the synthetic constructor which arguments to replace with defaults,
            // so a null notesArray is allowed here when its bit is still set. The trailing null
            // fills the marker parameter.
            return localConstructor.newInstance(
                name ?: throw Util.missingProperty("name", "name", reader),
                notes ?: throw Util.missingProperty("notes", "notes", reader),
                notesArray,
                warning ?: throw Util.missingProperty("warning", "warning", reader),
                pro,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Tuning?) {
        // A null Tuning cannot be written directly; callers must wrap the adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)

        writer.name("notes")
        stringAdapter.toJson(writer, value_.notes)

        writer.name("notesArray")
        listOfNoteAdapter.toJson(writer, value_.notesArray)

        writer.name("warning")
        stringAdapter.toJson(writer, value_.warning)

        writer.name("pro")
        booleanAdapter.toJson(writer, value_.pro)
        writer.endObject()
    }
}
