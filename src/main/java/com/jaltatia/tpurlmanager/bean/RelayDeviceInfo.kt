/*
 * Pairs a device ID with a cluster ID, both defaulting to empty strings.
 */
package com.jaltatia.tpurlmanager.bean

data class RelayDeviceInfo(
        var deviceId: String = "",
        var clusterId: String = ""
)
