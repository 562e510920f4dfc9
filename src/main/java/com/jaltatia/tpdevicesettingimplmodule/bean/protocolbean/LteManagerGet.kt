/*
 * Wraps an optional CommonGetBean under lte_manager and passes get to Method.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class LteManagerGet(
    @SerializedName("lte_manager") val lteManagerGet: CommonGetBean? = null
) : Method("get")
