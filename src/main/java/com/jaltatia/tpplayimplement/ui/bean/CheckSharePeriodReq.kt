/*
 * Carries the device id and channel number for a share-period check.
 */
package com.jaltatia.tpplayimplement.ui.bean

data class CheckSharePeriodReq(
    val deviceId: String,
    val channelId: Int
)
