/*
 * Request bean pairing a fileId with a text value, both required.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class ReqCloudVoiceModify(
    val fileId: String,
    val text: String
)
