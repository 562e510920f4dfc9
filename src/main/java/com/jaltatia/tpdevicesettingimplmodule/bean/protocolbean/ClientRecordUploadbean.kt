/*
 * Upload payload for one client record; Gson serializes detailBean under the JSON key "detail".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ClientRecordUploadbean(
    val deviceId: String? = null,
    val startTime: Long? = null,
    val recordType: String? = null,
    @SerializedName("detail")
    val detailBean: ClientRecordDetailBean
)
