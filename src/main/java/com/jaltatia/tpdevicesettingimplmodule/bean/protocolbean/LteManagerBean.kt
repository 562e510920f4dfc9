package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.jaltatia.tplibcomm.bean.InfoDataBean

import com.google.gson.annotations.SerializedName as c_2

/**
 * infoData defaults to null, so an instance with no arguments is valid.
 */
data class LteManagerBean (
    @c_2("info_data") val infoData: InfoDataBean? = null
)
