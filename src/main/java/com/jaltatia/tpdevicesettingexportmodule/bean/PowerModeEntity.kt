/*
 * Holds the power mode fields read from "user_mode" and "protection_enabled" and converts them to
 * typed values.
 */
package com.jaltatia.tpdevicesettingexportmodule.bean

import com.google.gson.annotations.SerializedName
import com.jaltatia.text.string.toIntSafe
import app.utils.isOn

class PowerModeEntity(
    @SerializedName("user_mode")
    val userMode: String = "",

    @SerializedName("protection_enabled")
    val protectionEnabled: String? = null
) {
    /**
     * If protection_enabled is absent, the result is false and isOn is never called.
     */
    fun getProtectionEnabledBool(): Boolean = if (protectionEnabled != null) {
        protectionEnabled.isOn()
    } else false

    fun getUserModeInt(): Int {
        return userMode.toIntSafe()
    }
}
