/*
 * Holds one cluster's ID and relay endpoint strings; every field defaults to empty, so an instance
 * can be built without arguments.
 */
package com.jaltatia.tpurlmanager.bean

data class RelayClusterAddress(
        var clusterId: String = "",
        var dccaHttp: String = "",
        var dccaHttps: String = "",
        var selfcaHttp: String = "",
        var selfcaHttps: String = "",
        var relayMasterUrl: String = "",
        var relayMasterDualStackUrl: String = ""

)
