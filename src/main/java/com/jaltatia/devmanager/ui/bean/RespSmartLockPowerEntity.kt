package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Plain class, so equality is by reference; config defaults to a new instance.
 */
class RespSmartLockPowerEntity(
    @c_2("configVersion")
    val configVersion: Int = 0,
    @c_2("config")
    val config: RespDevManagerConfig = RespDevManagerConfig())
