/*
 * Request body naming the device, channel and call mode to change.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class ModifyThirdCallConfigReqBean(
    val deviceId: String, val channelId: Int, val callMode: Int
)
