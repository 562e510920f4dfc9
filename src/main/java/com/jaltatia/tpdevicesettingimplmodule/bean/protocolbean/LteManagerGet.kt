package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * The field is nullable and defaults to null, and "get" is passed to Method.
 */
data class LteManagerGet(
    @c_2("lte_manager") val lteManagerGet: CommonGetBean? = null
) : Method("get")
