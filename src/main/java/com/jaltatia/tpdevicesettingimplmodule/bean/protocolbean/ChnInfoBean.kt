/*
 * Holds an optional name read from the "name" key, defaulting to null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ChnInfoBean(
    @SerializedName("name")
    val name: String? = null
)
