package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import i5.c_2

/**
 * getConnectionType defaults to null, so NetworkBean() can be built with no arguments.
 */
data class NetworkBean(@c_2(value = "get_connection_type") val getConnectionType: String? = null)
