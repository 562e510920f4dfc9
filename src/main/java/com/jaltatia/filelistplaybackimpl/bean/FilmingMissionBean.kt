package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both parts are nullable and default to null, so callers must null-check each.
 */
data class FilmingMissionBean(
    @c_2("filming_mission")
    var filmingMission: FilmingMission? = null,
    @c_2("filming_mission_status")
    var filmingMissionStatus: FilmingMissionStatus? = null
)
