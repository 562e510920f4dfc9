/*
 * Gson model of a picture query reply, carrying an error code, an optional picture list, optional
 * device face picture and video lists, and an angle exception flag that defaults to false.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class PictureResponse(
    @SerializedName("error_code")
    val errorCode: Int,
    @SerializedName("picture_list")
    val pictureList: PeoplePictureListBean? = null,
    @SerializedName("angle_exception")
    val angleException: Boolean = false,
    @SerializedName("pic_list")
    val picList: ArrayList<DevFacePictureBean>? = null,
    @SerializedName("video_list")
    val videoList: ArrayList<DevFaceVideoBean>? = null
)
