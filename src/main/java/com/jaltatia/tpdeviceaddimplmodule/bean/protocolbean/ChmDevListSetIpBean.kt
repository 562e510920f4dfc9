/*
 * Gson maps the chm_set_device_list_ip key onto the device-list payload held here.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ChmDevListSetIpBean(
    @SerializedName("chm_set_device_list_ip")
    val devIpConflictDetctBean: ChmDevSetIpListBean
)
