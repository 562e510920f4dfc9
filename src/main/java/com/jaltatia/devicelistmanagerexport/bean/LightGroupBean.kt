package com.jaltatia.devicelistmanagerexport.bean

import com.google.gson.annotations.SerializedName

/**
 * @param errorCode The error code of the response
 * @param data The data of light group
 */
data class LightGroupBean(
    @SerializedName("errcode")
    val errorCode: Int,
    val data: LightGroupDataBean?
)
