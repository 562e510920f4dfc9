/*
 * Carries the get_connection_type string, which stays null when the key is missing.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class NetworkBean(@SerializedName(value = "get_connection_type") val getConnectionType: String? = null)
