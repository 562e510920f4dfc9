/*
 * Keeps the responseData of a pass-through reply as raw Gson JSON. Gson leaves it null when the
 * key is absent.
 */
package com.jaltatia.devicelistmanagerexport.bean

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

class CloudPassThroughResponse (
    @SerializedName("responseData")
    val responseData: JsonElement?
)
