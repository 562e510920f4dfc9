package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName as JsonKey

import java.util.ArrayList

/**
 * errorCode alone has no default, so it must always be supplied. totalCnt is kept as a String, and
 * angleException defaults to false.
 */
data class PeopleCaptureResponse(
    @JsonKey("error_code")
    val errorCode: Int,
    @JsonKey("picture_list")
    val pictureList: PeoplePictureListBean? = null,
    @JsonKey("angle_exception")
    val angleException: Boolean = false,
    @JsonKey("pic_list")
    val picList: ArrayList<DevFacePictureBean>? = null,
    @JsonKey("video_list")
    val videoList: ArrayList<DevFaceVideoBean>? = null,
    @JsonKey("people_album")
    val peopleAlbum: PeopleCaptureRespBean? = null,
    @JsonKey("date_list")
    val dateList: ArrayList<String>? = null,
    val date: String? = null,
    @JsonKey("total_cnt")
    val totalCnt: String? = null,
    @JsonKey("ai_enhance_capability")
    val aiEnhanceCapability: Map<String, PeopleCaptureAttrCapabilityRespBean>? = null,
)
