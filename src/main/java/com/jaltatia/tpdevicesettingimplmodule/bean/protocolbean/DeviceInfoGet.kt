package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * 对应module=device_info,method=get
 * */
data class DeviceInfoGet(
    @SerializedName("device_info")
    val deviceInfo: CommonGetBean? = null
):Method("get")
