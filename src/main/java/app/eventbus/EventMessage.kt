package app.eventbus

import com.google.gson.Gson
import com.google.gson.JsonElement

import com.google.gson.annotations.SerializedName

/**
 * payload carries SerializedName "data" and defaults to an empty JSON object.
 */
class EventMessage(
    val name: String = "",
    @field:SerializedName("data") private val payload: JsonElement = Gson().toJsonTree(hashMapOf<String, Any>())
)
