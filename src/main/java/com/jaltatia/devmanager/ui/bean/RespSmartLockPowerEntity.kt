/*
 * Pairs a config version number with a RespDevManagerConfig, read by Gson from the keys
 * configVersion and config.
 */
package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName

class RespSmartLockPowerEntity(
    @SerializedName("configVersion")
    val configVersion: Int = 0,
    @SerializedName("config")
    val config: RespDevManagerConfig = RespDevManagerConfig())
