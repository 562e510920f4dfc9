/*
 * Request bean for one fileId, with retryTimes defaulting to 1.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class ReqCloudVoiceTransResult(
    val fileId: String,
    val retryTimes: Int = 1
)
