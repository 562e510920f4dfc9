/*
 * Holds three nullable integer status values that Gson reads from snake_case keys, with
 * currentVideoDuration filled from the video_duration key.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class FilmingMissionStatus(
    @SerializedName("current_status")
    val currentStatus: Int? = null,
    @SerializedName("current_film_num")
    val currentFilmNum: Int? = null,
    @SerializedName("video_duration")
    val currentVideoDuration: Int? = null
)
