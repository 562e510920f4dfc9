package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * getConnectionType defaults to null, so NetworkBean() can be built with no arguments.
 */
data class NetworkBean(@c_2(value = "get_connection_type") val getConnectionType: String? = null)
