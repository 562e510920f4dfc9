package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both fields are nullable and default to null, so an instance can be built with either one
 * absent.
 */
data class PirDetectionResp(
    @c_2("error_code")
    val errorCode: Int? = null,
    @c_2("pir_detection")
    val pirDetection: Map<String, PirDetectionBean>? = null
)
