/*
 * Requires a device id and message index, while the channel number may stay null.
 */
package com.jaltatia.tpmsgimplmodule.bean

data class GetCloudAlarmImageReq(val deviceId: String, val channelNum: Int? = null, val msgIndex: Long)
