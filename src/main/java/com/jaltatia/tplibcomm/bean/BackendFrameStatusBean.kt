/*
 * Gson-mapped raw display status for one algorithm, converted into the non-null
 * BackendFrameStatus.
 */
package com.jaltatia.tplibcomm.bean

import com.google.gson.annotations.SerializedName

data class BackendFrameStatusBean(
    @SerializedName("algo_id")
    val algoId: Int? = null,
    @SerializedName("box_display_enabled")
    val boxDisplayEnabled: String? = null,
    @SerializedName("region_display_enabled")
    val regionDisplayEnabled: String? = null,
) {

    /**
     * A missing algo_id becomes -1; a flag is true only for exactly "on", so null or "ON" give
     * false.
     */
    fun toBackendFrameStatus(): BackendFrameStatus {
        return BackendFrameStatus(
            algoId = algoId ?: -1,
            boxDisplayEnabled = boxDisplayEnabled == "on",
            regionDisplayEnabled = regionDisplayEnabled == "on",
        )
    }
}
