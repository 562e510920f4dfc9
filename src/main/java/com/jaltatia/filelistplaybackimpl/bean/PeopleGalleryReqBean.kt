/*
 * Gson-mapped request body for the people album: each nullable field is written under its
 * snake_case key, and a caller fills only the sub-command it needs while leaving the others null.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class PeopleGalleryReqBean(
    val name: String? = null,
    @SerializedName("get_latest_day")
    val getLatestDay: String? = null,
    @SerializedName("get_people_list_by_attr")
    val getPeopleListByAttr: GetPeopleReqBean? = null,
    @SerializedName("get_people_by_id")
    val getPeopleById: GetPeopleReqBean? = null,
    @SerializedName("people_gallery")
    val peopleGallery: PeopleGalleryRespBean? = null,
    @SerializedName("get_date_by_people_detected")
    val getDateByDetected: GetPeopleDateListReqBean? = null,
    @SerializedName("get_date_by_people_id")
    val getDateByID: GetPeopleDateListReqBean? = null
)
