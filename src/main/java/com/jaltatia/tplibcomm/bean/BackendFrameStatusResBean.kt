/*
 * Raw status entries reported for one channel, converted together as a list.
 */
package com.jaltatia.tplibcomm.bean

import com.google.gson.annotations.SerializedName

data class BackendFrameStatusResBean(
    @SerializedName("channel")
    val channel: Int? = null,
    @SerializedName("status")
    val status: List<BackendFrameStatusBean>? = null,
) {

    /**
     * Null status yields null; otherwise entries convert one-to-one, keeping their order.
     */
    fun toBackendFrameStatus(): List<BackendFrameStatus>? {
        return status?.map { it.toBackendFrameStatus() }
    }
}
