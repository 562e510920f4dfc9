/*
 * Carries a device ID and channel number for a support query.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class GetDevDetSupportReq(
    val deviceId: String,
    val channelId: Int,
)
