/*
 * Holds two nullable lists that Gson fills from the addressInfoList and clusterInfoList JSON keys.
 */
package com.jaltatia.tplibcomm.bean

import com.google.gson.annotations.SerializedName

data class RelayClusterAddressBean(
    @field:SerializedName("addressInfoList") val addressInfoList: ArrayList<AddressInfo>?,
    @field:SerializedName("clusterInfoList") val clusterInfoList: ArrayList<ClusterInfo>?
)
