/*
 * Request data naming one device by string id and one channel.
 */
package com.jaltatia.tpdevicesettingexportmodule.bean

data class GetHighLightSettingReq(
    val deviceId: String,

    val channelId: Int
)
