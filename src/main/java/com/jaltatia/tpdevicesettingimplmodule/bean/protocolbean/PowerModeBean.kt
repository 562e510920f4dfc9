/*
 * Models power mode settings and turns their raw Gson-mapped strings into values that callers can
 * test directly.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.jaltatia.text.string.toIntSafe
import com.google.gson.annotations.SerializedName

data class PowerModeBean(
    @SerializedName("user_mode")
    val userMode:String? = null,
    @SerializedName("protection_enabled")
    val protectionEnabled:String? = null,
    @SerializedName("autoswitch_style")
    val autoSwitchStyle:ArrayList<String>? = null) {

    /**
     * A null user mode yields -1; otherwise toIntSafe converts the string.
     */
    val userModeInt get() = if(userMode != null) userMode.toIntSafe() else -1

    /**
     * Only the exact string "on" counts as enabled; null or any other value gives false.
     */
    val isPortectionEnabled get() = protectionEnabled == "on"

    // first auto switch style: "power" -> 0, "time" -> 1, otherwise -1
    val autoSwitchStyleInt get() = when(autoSwitchStyle?.getOrNull(0)) {
        "power" -> 0
        "time" -> 1
        else -> -1
    }
}
