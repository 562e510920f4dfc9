package com.jaltatia.devicelistmanagerexport.bean

import com.google.gson.annotations.SerializedName

/**
 * @param errorCode The error code of the response
 * @param data The data of light
 */
data class LightBean(
    @SerializedName("errcode")
    val errorCode: Int,
    val data: LightDataBean?
)
