/*
 * Gson model of a people query reply: a required error code plus optional latest-day, people list,
 * gallery and date sections, each left null unless its JSON key is present.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class PeopleResponse constructor(
    @SerializedName("error_code")
    val errorCode: Int,
    @SerializedName("latest_day")
    val latestDay: LatestDayRespBean? = null,
    @SerializedName("people_list")
    val peopleList: ArrayList<PeopleRespBean>? = null,
    @SerializedName("people_gallery")
    val peopleGallery: PeopleRespBean? = null,
    @SerializedName("date_list")
    val dateList: DateRespBean? = null
)
