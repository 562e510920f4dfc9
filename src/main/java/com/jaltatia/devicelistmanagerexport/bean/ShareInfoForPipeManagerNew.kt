/*
 * Gson model for a share id and sequence number read from snake_case keys.
 */
package com.jaltatia.devicelistmanagerexport.bean

import com.google.gson.annotations.SerializedName

data class ShareInfoForPipeManagerNew(
    @SerializedName("share_id")
    val shareIdNew: String,
    @SerializedName("seq_num")
    val shareSeqNumNew: Int,
)
