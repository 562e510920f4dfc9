/*
 * Request that wraps the park-info payload under the key ptz, with method defaulting to do.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

data class ReqGetNVRChannelParkInfo (
    val ptz: NVRChannelParkInfoWrapper,
    val method: String = "do"
)
