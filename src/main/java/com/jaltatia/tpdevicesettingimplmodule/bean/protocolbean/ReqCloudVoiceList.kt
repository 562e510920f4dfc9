/*
 * Request bean with start and limit integers plus type and usage strings.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class ReqCloudVoiceList(
    val limit: Int,
    val start: Int,
    val type: String,
    val usage: String
)
