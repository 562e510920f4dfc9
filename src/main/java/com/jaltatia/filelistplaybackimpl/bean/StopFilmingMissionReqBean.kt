/*
 * Request body carrying one string under the key stop_filming_mission.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class StopFilmingMissionReqBean(
    @SerializedName("stop_filming_mission")
    val stopMission: String? = "null"
)
