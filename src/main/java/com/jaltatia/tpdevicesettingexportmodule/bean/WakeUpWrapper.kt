/*
 * Holds a wake-up status that Gson maps from the "status" key, and offers it as an Int through
 * toIntSafe.
 */
package com.jaltatia.tpdevicesettingexportmodule.bean

import com.jaltatia.text.string.toIntSafe

import com.google.gson.annotations.SerializedName

class WakeUpWrapper(
    @SerializedName("status")
    val status: String = ""
) {

    fun getStatusInt(): Int {
        return status.toIntSafe()
    }
}
