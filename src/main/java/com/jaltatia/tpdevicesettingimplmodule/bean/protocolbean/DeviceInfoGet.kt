package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * 对应module=device_info,method=get
 * */
data class DeviceInfoGet(
    @c_2("device_info")
    val deviceInfo: CommonGetBean? = null
):Method("get")
