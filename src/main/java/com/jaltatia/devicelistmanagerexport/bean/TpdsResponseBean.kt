/*
 * Gson response with an error code read from JSON "errcode" and nullable data.
 */
package com.jaltatia.devicelistmanagerexport.bean

import com.google.gson.annotations.SerializedName

data class TpdsResponseBean(@SerializedName("errcode") val errorCode: Int, val data: String?)
