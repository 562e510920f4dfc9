/*
 * Names a device channel and the timestamp strings of history entries to delete.
 */
package com.jaltatia.tpplayimplement.ui.bean

data class CloudReqDeleteHistoryReqBean(
    val deviceId: String = "",
    val channelId: Int = -1,
    val timestampList: ArrayList<String> = arrayListOf()
)
