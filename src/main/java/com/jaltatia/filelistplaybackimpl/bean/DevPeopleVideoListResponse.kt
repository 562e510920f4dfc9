package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

//有错误码
internal data class DevPeopleVideoListResponse(
    //错误码
    @SerializedName("error_code")
    val errorCode: Int,
    //视频列表
    @SerializedName("video_list")
    val videoList: PeopleVideoRespBean? = null,
)
