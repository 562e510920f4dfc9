package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * targetTrack has no default, and the superclass always gets "set".
 */
data class TargetTrackSet(
    @c_2("target_track")
    val targetTrack : Map<String, Any>
) : Method("set")
