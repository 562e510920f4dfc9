/*
 * Puts a nullable ReqSetNVRChannelPtzTourWrapper under key ptz, with method defaulting to do.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

data class ReqSetNVRChannelPtzTour(
    val ptz: ReqSetNVRChannelPtzTourWrapper?,
    val method: String = "do"
)
