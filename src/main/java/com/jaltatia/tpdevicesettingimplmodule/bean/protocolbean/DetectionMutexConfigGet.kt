/*
 * Describes a request that passes "get" to Method and names, under detection_capability, the table
 * to read, which is detection_mutex_list unless the caller gives another.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DetectionMutexConfigGet(
    @SerializedName("detection_capability")
    val detectionCapabilityTable: DetectionCapabilityTable = DetectionCapabilityTable()
) : Method("get") {

    /**
     * The no-argument default constructor fills in detection_mutex_list.
     */
    data class DetectionCapabilityTable(
        @SerializedName("table")
        val table: String = "detection_mutex_list"
    )
}
