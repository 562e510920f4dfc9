package com.jaltatia.tplibcomm.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both lists are nullable, so callers must handle null as well as empty.
 */
data class RelayClusterAddressBean(
    @field:c_2("addressInfoList") val addressInfoList: ArrayList<AddressInfo>?,
    @field:c_2("clusterInfoList") val clusterInfoList: ArrayList<ClusterInfo>?
)
