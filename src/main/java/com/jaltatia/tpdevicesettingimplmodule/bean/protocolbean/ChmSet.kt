/*
 * Gson body with a String-keyed ChnInfoBean map under chm, built on Method("set"); by default Gson
 * leaves out a null map.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ChmSet(
    @SerializedName("chm")
    val chm: Map<String, ChnInfoBean>? = null
) : Method("set")
