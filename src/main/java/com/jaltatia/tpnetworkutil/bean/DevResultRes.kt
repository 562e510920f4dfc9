/*
 * Wraps responseData as a raw Gson JsonElement, so callers must parse it themselves.
 */
package com.jaltatia.tpnetworkutil.bean

import com.google.gson.JsonElement

data class DevResultRes(
    val responseData: JsonElement?
)
