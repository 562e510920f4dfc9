/*
 * Pairs an optional device id with an optional channel id, both null by default.
 */
package com.jaltatia.tpmsgimplmodule.bean

data class FilterAndInfoBean(
    val deviceId: String? = null,
    val channelId: Int? = null
)
