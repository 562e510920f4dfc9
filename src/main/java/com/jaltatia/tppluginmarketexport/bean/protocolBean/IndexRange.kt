/*
 * Holds a start and end index that Gson maps to the keys index_start and index_end.
 */
package com.jaltatia.tppluginmarketexport.bean.protocolBean

import com.google.gson.annotations.SerializedName

data class IndexRange(
    @SerializedName("index_start")
    val indexStart: Int,
    @SerializedName("index_end")
    val indexEnd: Int
)
