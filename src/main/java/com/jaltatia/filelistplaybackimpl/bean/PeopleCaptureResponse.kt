/*
 * Holds one people-capture reply decoded with Gson, where SerializedName maps each snake_case JSON
 * key to its field. Only errorCode has no default value, and angleException defaults to false
 * rather than null, so a reply can fill just the fields its request concerns.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * totalCnt stays a String, and aiEnhanceCapability maps each string key to its own capability
 * bean.
 */
data class PeopleCaptureResponse(
    @SerializedName("error_code")
    val errorCode: Int,
    @SerializedName("picture_list")
    val pictureList: PeoplePictureListBean? = null,
    @SerializedName("angle_exception")
    val angleException: Boolean = false,
    @SerializedName("pic_list")
    val picList: ArrayList<DevFacePictureBean>? = null,
    @SerializedName("video_list")
    val videoList: ArrayList<DevFaceVideoBean>? = null,
    @SerializedName("people_album")
    val peopleAlbum: PeopleCaptureRespBean? = null,
    @SerializedName("date_list")
    val dateList: ArrayList<String>? = null,
    val date: String? = null,
    @SerializedName("total_cnt")
    val totalCnt: String? = null,
    @SerializedName("ai_enhance_capability")
    val aiEnhanceCapability: Map<String, PeopleCaptureAttrCapabilityRespBean>? = null,
)
