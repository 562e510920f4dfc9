package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * All three fields are nullable Ints defaulting to null, so NewFirmwareInfo() needs no arguments.
 */
data class NewFirmwareInfo(
    @c_2(value = "fw_new_notify") val newNotify: Int? = null, // 新版本固件标志
    @c_2(value = "fw_update_type") val updateType: Int? = null, // 固件升级类型
    @c_2(value = "not_show") val notShow: Int? = null,
)
