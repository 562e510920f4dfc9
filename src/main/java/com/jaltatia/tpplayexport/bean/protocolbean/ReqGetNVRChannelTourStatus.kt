/*
 * Request carrying the tour-status payload under ptz; its method comes from the Method superclass,
 * which is given do.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

data class ReqGetNVRChannelTourStatus (
    val ptz: NVRChannelTourStatusWrapper
) : Method("do")
