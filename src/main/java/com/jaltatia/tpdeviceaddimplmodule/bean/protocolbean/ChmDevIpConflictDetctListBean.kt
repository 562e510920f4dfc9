/*
 * Wraps the device_list array of ChmDeviceListBean entries used for IP conflict detection.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class ChmDevIpConflictDetctListBean(
    @SerializedName("device_list")
    val chmDeviceList: ArrayList<ChmDeviceListBean>
)
