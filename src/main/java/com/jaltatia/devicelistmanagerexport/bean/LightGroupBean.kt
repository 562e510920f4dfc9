package com.jaltatia.devicelistmanagerexport.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * @param errorCode The error code of the response
 * @param data The data of light group
 */
data class LightGroupBean(
    @c_2("errcode")
    val errorCode: Int,
    val data: LightGroupDataBean?
)
