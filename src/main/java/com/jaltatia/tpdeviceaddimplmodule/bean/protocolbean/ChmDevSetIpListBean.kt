/*
 * Holds the devices whose addresses are to be set, serialized under the device_list key.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ChmDevSetIpListBean(
    @SerializedName("device_list")
    val chmDeviceList: ArrayList<ChmSetIpDeviceListBean>
)
