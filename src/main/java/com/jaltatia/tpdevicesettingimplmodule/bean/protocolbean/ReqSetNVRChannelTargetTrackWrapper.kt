/*
 * Wraps a target-track settings bean so that Gson writes it under the opt_target_track key.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqSetNVRChannelTargetTrackWrapper(
    @SerializedName("opt_target_track")
    val nvrChannelTargetTrackBean: TargetTrackInfo
)
