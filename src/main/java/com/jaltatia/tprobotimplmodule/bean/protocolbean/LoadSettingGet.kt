/*
 * Gson request body built on Method("get") that names the device_info, network and robot_control
 * sections to read.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * Every section defaults to null, and default Gson skips null fields, so only the sections that
 * are set appear in the JSON.
 */
data class LoadSettingGet(
    @SerializedName("device_info") val deviceInfo: CommonGetBean? = null,
    val network: CommonGetBean? = null,
    @SerializedName("robot_control") val robotControl: CommonGetBean? = null
) : Method("get")
