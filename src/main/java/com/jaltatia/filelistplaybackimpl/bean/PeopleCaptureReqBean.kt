package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * All fields default to null. JsonKey gives each snake_case key, and getLatestDate nests this same
 * type.
 */
data class PeopleCaptureReqBean(
    val name: String? = null,
    @JsonKey("get_date_list")
    val getDateList: GetPeopleDateListReqBean? = null,
    @JsonKey("get_date_list_by_people_id")
    val getDateListByPeopleId: GetPeopleDateListReqBean? = null,
    @JsonKey("get_latest_date")
    val getLatestDate: PeopleCaptureReqBean? = null,
    @JsonKey("get_picture_list_by_attr")
    val getPictureListByAttr: GetPictureListReqBean? = null,
    @JsonKey("get_picture_list_by_people_id")
    val getPictureListByPeopleId: GetPictureByPeopleIDReqBean? = null,
    val trigger: PeopleCaptureTriggerBean? = null
)
