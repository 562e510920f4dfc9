/*
 * Per-port PoE status; the JSON key class maps to PoeClass since class is a Kotlin keyword.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class POEStatus(
    val cost: String? = null,
    @SerializedName("class")
    val PoeClass: String? = null,
    val status: String? = null
)
