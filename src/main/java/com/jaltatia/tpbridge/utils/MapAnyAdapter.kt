/*
 * Reads a JSON object into a HashMap of string keys and loosely typed values, and writes such a
 * map back. Each value in both directions goes through ObjectNumberTypeAdapter, which turns nested
 * arrays and objects into plain lists and maps. The companion factory gives this adapter to Gson
 * only when asked for the exact MapTypeToken type. A top-level JSON null is consumed and yields an
 * empty map.
 */
package com.jaltatia.tpbridge.utils

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.internal.JsonReaderInternalAccess
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException

internal class MapAnyAdapter(private val gson: Gson) : TypeAdapter<HashMap<String, Any?>>() {
    private val stringAdapter = TypeAdapters.STRING
    private val numberAdapter = ObjectNumberTypeAdapter(gson)

    @Throws(IOException::class)
    override fun write(writer: JsonWriter, map: HashMap<String, Any?>?) {
        writer.beginObject()
        map?.forEach { item ->
            writer.name(item.key)
            // The value adapter looks up Gson's adapter for each value's runtime class, so nested
            // maps, lists and objects are written in full.
            numberAdapter.write(writer, item.value)
        }
        writer.endObject()
    }

    @Throws(IOException::class)
    override fun read(reader: JsonReader): HashMap<String, Any?> {
        val map = HashMap<String, Any?>()
        when (reader.peek()) {
            JsonToken.NULL -> reader.nextNull()
            JsonToken.BEGIN_OBJECT -> {
                reader.beginObject()
                while (reader.hasNext()) {
                    JsonReaderInternalAccess.INSTANCE.promoteNameToValue(reader) // lets the string adapter read the name as a value
                    val key: String = stringAdapter.read(reader)
                    val value: Any? = numberAdapter.read(reader)
                    map[key] = value
                }
                reader.endObject()
            }
            else -> {  }
        }
        return map
    }

    companion object {
        val factory: TypeAdapterFactory = object : TypeAdapterFactory {
            override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? =
                if (type.getType() == MapTypeToken().type)
                    MapAnyAdapter(gson) as TypeAdapter<T>
                else null

        }
    }
}
