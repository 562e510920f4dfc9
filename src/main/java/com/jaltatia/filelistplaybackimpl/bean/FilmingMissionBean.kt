/*
 * Gson fills both nullable fields from their snake_case JSON keys, and a missing key leaves that
 * field null.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class FilmingMissionBean(
    @SerializedName("filming_mission")
    var filmingMission: FilmingMission? = null,
    @SerializedName("filming_mission_status")
    var filmingMissionStatus: FilmingMissionStatus? = null
)
