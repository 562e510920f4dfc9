/*
 * Motion-detection payload that pairs string-keyed lists of regions to add with a restart bean;
 * both default to null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class NVRChannelMotionDetectionBean(
    @SerializedName("chn_add_md_regions")
    val addMdRegions :Map<String, List<MotionDetRegionInfo>>? = null,
    @SerializedName("chn_md_restart")
    val mdRestart:ChnMdRestartBean? = null
)
