/*
 * Holds a single optional field, written under the JSON key name.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class NetworkGet(@SerializedName(value = "name") val name: String? = null)
