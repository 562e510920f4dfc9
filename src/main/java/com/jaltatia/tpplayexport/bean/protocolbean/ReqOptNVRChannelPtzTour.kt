/*
 * Request body pairing a ptz wrapper with method, which defaults to "do".
 */
package com.jaltatia.tpplayexport.bean.protocolbean

data class ReqOptNVRChannelPtzTour(val ptz: ReqOptNVRChannelPtzTourWrapper,
                                   val method: String = "do")
