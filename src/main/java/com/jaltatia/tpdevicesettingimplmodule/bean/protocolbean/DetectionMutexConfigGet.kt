package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as JsonName

/**
 * With no arguments, this requests the "detection_mutex_list" table under detection_capability.
 */
data class DetectionMutexConfigGet(
    @JsonName("detection_capability")
    val detectionCapabilityTable: DetectionCapabilityTable = DetectionCapabilityTable()
) : Method("get") {

    data class DetectionCapabilityTable(
        @JsonName("table")
        val table: String = "detection_mutex_list"
    )
}
