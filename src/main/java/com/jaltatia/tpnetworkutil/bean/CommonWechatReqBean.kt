/*
 * Holds a device's WeChat identity; the constructor defaults nickname and headImgUrl to null.
 */
package com.jaltatia.tpnetworkutil.bean

data class CommonWechatReqBean(
    val deviceId: String,
    val channelId: Int?,
    val unionId: String,
    val nickname: String? = null,
    val headImgUrl: String? = null
)
