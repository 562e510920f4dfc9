/*
 * Wraps a list of ProductType entries read from the JSON key urlList.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ResultUrlList(
    @SerializedName("urlList")
    val urlList: ArrayList<ProductType> = ArrayList()
)
