/*
 * Holds one phone notification record; every field is nullable and defaults to null, and
 * msgSubType carries a list of integers.
 */
package com.jaltatia.tpmsgimplmodule.bean

data class PhoneNotificationRecordBean(
    val msgIndex: Long? = null,
    val time: Long? = null,
    val msgType: Int? = null,
    val msgSubType: List<Int>? = null,
    val deviceId: String? = null,
    val channelId: Int? = null,
    val notifyType: Int? = null,

)
