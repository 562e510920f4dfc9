/*
 * Extends Method with the argument "set" and carries a settings map under the key target_track.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class TargetTrackSet(
    @SerializedName("target_track")
    val targetTrack : Map<String, Any>
) : Method("set")
