/*
 * Request that wraps the tour-info payload under the key ptz, with method defaulting to do.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

data class ReqGetNVRChannelPTZTourInfo (
    val ptz: NVRChannelTourInfoWrapper,
    val method: String = "do"
)
