/*
 * Firmware notice fields read from JSON, each a nullable Int that stays null when its key is
 * absent.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class NewFirmwareInfo(
    @SerializedName(value = "fw_new_notify") val newNotify: Int? = null, // 新版本固件标志
    @SerializedName(value = "fw_update_type") val updateType: Int? = null, // 固件升级类型
    @SerializedName(value = "not_show") val notShow: Int? = null,
)
