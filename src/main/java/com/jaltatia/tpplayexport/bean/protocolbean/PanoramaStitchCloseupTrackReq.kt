/*
 * Wraps a ManualTrackBean under the JSON key multi_sensor_linkage and passes "do" to Method.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class PanoramaStitchCloseupTrackReq(@SerializedName("multi_sensor_linkage")val trackMoveData: ManualTrackBean): Method("do")
