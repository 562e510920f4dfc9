/*
 * Request bean pairing a fileId with a state string, neither nullable.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class ReqCloudVoiceSaveGen(
    val fileId: String,
    val state: String
)
