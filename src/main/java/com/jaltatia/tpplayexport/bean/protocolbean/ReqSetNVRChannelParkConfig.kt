/*
 * Puts a ReqSetNVRChannelParkConfigWrapper under key ptz, with method defaulting to do.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

data class ReqSetNVRChannelParkConfig(
    val ptz: ReqSetNVRChannelParkConfigWrapper,
    val method: String = "do"
)
