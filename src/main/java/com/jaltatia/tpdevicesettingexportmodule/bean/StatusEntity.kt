/*
 * Gson model of system status, mapping the JSON key current_mode to a string that is also exposed
 * as an integer.
 */
package com.jaltatia.tpdevicesettingexportmodule.bean

import com.jaltatia.text.string.toIntSafe
import com.google.gson.annotations.SerializedName

/*****************************************************
 *
 * 系统状态信息
 *
 ****************************************************/
class StatusEntity(
    @SerializedName( "current_mode")
    val currentMode: String = ""
) {
    /**
     * Recomputed from currentMode through toIntSafe on every read, not stored.
     */
    val userModeInt: Int
        get() = currentMode.toIntSafe()

}
