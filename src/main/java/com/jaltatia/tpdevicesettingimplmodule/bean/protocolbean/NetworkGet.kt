package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * name defaults to null, so NetworkGet() can be built with no arguments.
 */
data class NetworkGet(@c_2(value = "name") val name: String? = null)
