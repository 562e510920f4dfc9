/*
 * Reads any JSON value into plain Kotlin values, calling itself for each element: arrays become
 * ArrayList, and objects become LinkedHashMap in key order. Each number becomes the narrowest of
 * Int, Long, Float or Double that fits its text. Writing hands each value to Gson's adapter for
 * its runtime class.
 */
package com.jaltatia.tpbridge.utils

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException

internal class ObjectNumberTypeAdapter(private val gson: Gson) : TypeAdapter<Any?>() {

    @Throws(IOException::class)
    override fun write(out: JsonWriter, value: Any?) {
        if (value == null) {
            out.nullValue()
            return
        }

        val typeAdapter = gson.getAdapter(value.javaClass)
        // If Gson resolves the class back to this adapter, delegating would recurse without end,
        // so an empty object is written instead.
        if (typeAdapter is ObjectNumberTypeAdapter) {
            out.beginObject() /* empty JSON object */
            out.endObject()
        } else {
            typeAdapter.write(out, value)
        }
    }

    @Throws(IOException::class)
    override fun read(reader: JsonReader): Any? {
        return when (reader.peek()) {
            JsonToken.BEGIN_ARRAY -> {
                val list = ArrayList<Any?>()
                reader.beginArray()
                while (reader.hasNext()) {
                    list.add(read(reader))
                }
                reader.endArray()
                list
            }
            JsonToken.BEGIN_OBJECT -> {
                val map = LinkedHashMap<String, Any?>()
                reader.beginObject()
                while (reader.hasNext()) {
                    map[reader.nextName()] = read(reader)
                }
                reader.endObject()
                map
            }
            JsonToken.STRING -> {
                reader.nextString()
            }
            JsonToken.NUMBER -> {
                val strValue = reader.nextString()
                val longValue = strValue.toLongOrNull()
                if (longValue != null) {
                    // For example, "42" gives an Int, while "3000000000" is out of Int range and
                    // stays a Long.
                    if (LongRange(Int.MIN_VALUE.toLong(), Int.MAX_VALUE.toLong()).contains(longValue)) {
                        longValue.toInt()
                    } else {
                        longValue
                    }
                } else {
                    val floatValue = strValue.toDoubleOrNull() ?: throw NumberFormatException()
                    // Float is kept only when its text matches exactly: "1.5" gives a Float, but
                    // "1.50" gives a Double because the Float prints as "1.5".
                    if (floatValue.toFloat().toString() == strValue) {
                        floatValue.toFloat()
                    } else {
                        floatValue
                    }
                }
            }
            JsonToken.BOOLEAN -> {
                reader.nextBoolean()
            }
            // A JSON null is returned as an empty string, so nulls in arrays and objects show up
            // as "".
            JsonToken.NULL -> {
                reader.nextNull()
                ""
            }
            else -> throw IllegalStateException()
        }
    }
}
