package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Wraps one ManualTrackBean and passes "do" to Method.
 */
data class PanoramaStitchCloseupTrackReq(@c_2("multi_sensor_linkage")val trackMoveData: ManualTrackBean): Method("do")
