/*
 * Pairs a nullable list of DeviceStatusInfoBean entries with an optional pairId string.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import java.util.ArrayList

data class GetDeviceStatusListByQRCode(
    val deviceList: ArrayList<DeviceStatusInfoBean>? = null,
    val pairId: String? = null
)
