/*
 * Gson model that maps a JSON "basic_info" object to BasicInfoDetail, left null when that key is
 * absent.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.BasicInfoDetail

data class BasicInfoRes(
    @SerializedName("basic_info")
    val basicInfoDetail: BasicInfoDetail? = null
)
