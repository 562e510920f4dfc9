/*
 * Request body with a required deviceId and a nullable channelId.
 */
package com.jaltatia.tpnetworkutil.bean

data class GetBindStatusReqBean(
    val deviceId: String,
    val channelId: Int?
)
