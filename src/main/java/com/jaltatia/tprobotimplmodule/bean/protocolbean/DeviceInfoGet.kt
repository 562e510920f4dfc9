package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * deviceInfo has no default and must be passed; "get" goes to Method's constructor.
 */
data class DeviceInfoGet(
    @c_2("device_info") val deviceInfo: CommonGetBean
) : Method("get")
