package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * deviceId is typed CetBean and defaults to null; passes "set" to Method.
 */
data class CetSet(
    @c_2("cet") val deviceId:CetBean?=null
):Method("set")
