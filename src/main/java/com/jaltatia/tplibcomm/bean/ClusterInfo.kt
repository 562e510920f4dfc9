/*
 * Mutable holder of cluster and relay addresses; Gson fills relayMasterDualStackUrl from the JSON
 * key relayMasterDualstackUrl.
 */
package com.jaltatia.tplibcomm.bean

import com.google.gson.annotations.SerializedName

data class ClusterInfo(
    var clusterId: String? = "",
    var relayUrl: RelayUrl?,
    var relayMasterUrl: String? = "",
    @SerializedName("relayMasterDualstackUrl")
    var relayMasterDualStackUrl: String? = ""
)
