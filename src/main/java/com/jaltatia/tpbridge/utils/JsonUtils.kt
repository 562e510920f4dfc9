package com.jaltatia.tpbridge.utils

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.jaltatia.gson.TPGson

object JsonUtils {

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> fromJson(json: String?, typeOfT: Class<T>): T {
        // When TPGson yields null, an instance parsed from an empty JSON object is returned
        // instead.
        return TPGson.fromJson(json, typeOfT)
            ?: GsonBuilder().create().fromJson("{}", typeOfT)
    }

    fun fromJsonToMap(json: String?): HashMap<String, Any> {
        val jsonMap =
            GsonBuilder().registerTypeAdapterFactory(MapAnyAdapter.factory).create()
        return try {
            // Gson yields null for null or empty input, and that becomes an empty map. An JsonSyntaxException
            // failure also gives an empty map.
            jsonMap.fromJson(json, MapTypeToken().type) ?: HashMap()
        } catch (e: JsonSyntaxException) {
            HashMap()
        }
    }

    fun toJson(src: Any?): String {
        // "{}" is returned when TPGson yields null.
        return TPGson.toJson(src) ?: "{}"
    }
}
