package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

/**
 * All fields default to null. SerializedName gives each snake_case key, and getLatestDate nests this same
 * type.
 */
data class PeopleCaptureReqBean(
    val name: String? = null,
    @SerializedName("get_date_list")
    val getDateList: GetPeopleDateListReqBean? = null,
    @SerializedName("get_date_list_by_people_id")
    val getDateListByPeopleId: GetPeopleDateListReqBean? = null,
    @SerializedName("get_latest_date")
    val getLatestDate: PeopleCaptureReqBean? = null,
    @SerializedName("get_picture_list_by_attr")
    val getPictureListByAttr: GetPictureListReqBean? = null,
    @SerializedName("get_picture_list_by_people_id")
    val getPictureListByPeopleId: GetPictureByPeopleIDReqBean? = null,
    val trigger: PeopleCaptureTriggerBean? = null
)
