package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * All three counters are nullable; null means absent, which differs from zero.
 */
data class FilmingMissionStatus(
    @c_2("current_status")
    val currentStatus: Int? = null,
    @c_2("current_film_num")
    val currentFilmNum: Int? = null,
    @c_2("video_duration")
    val currentVideoDuration: Int? = null
)
