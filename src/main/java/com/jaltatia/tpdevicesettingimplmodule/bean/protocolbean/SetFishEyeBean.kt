/*
 * Gson bean for a channel's fish-eye settings: a type, 180- and 360-degree angles, and three
 * per-window integer lists.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class SetFishEyeBean(
    val chn: Int,
    val type: Int,
    @SerializedName("180d_angle")
    val angel180d: Int,
    @SerializedName("360d_angle")
    val angel360d: Int,
    @SerializedName("win_alpha")
    val winAlpha: List<Int>,
    @SerializedName("win_beta")
    val winBeta: List<Int>,
    @SerializedName("win_window_size")
    val winWindowSize: List<Int>,
)
