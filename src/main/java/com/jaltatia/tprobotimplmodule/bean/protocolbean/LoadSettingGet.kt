package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Each section is optional and defaults to null; the method name passed to Method is "get".
 */
data class LoadSettingGet(
    @c_2("device_info") val deviceInfo: CommonGetBean? = null,
    val network: CommonGetBean? = null,
    @c_2("robot_control") val robotControl: CommonGetBean? = null
) : Method("get")
