/*
 * Gson model pairing the base_list ip entries with the device_list uuid entries; both lists are
 * required constructor arguments.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class ChmDevAllocateIpInfoBean(
    @SerializedName("base_list")
    val baseList: ArrayList<ChmAllocateIpInfoBean>,
    @SerializedName("device_list")
    val chmDeviceList: ArrayList<ChmAllocateIpDeviceInfoBean>
)
