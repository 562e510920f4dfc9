/*
 * Holds the name read from the name JSON key, and it stays null when that key is absent.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class WifiConnectionBean(
    @field:SerializedName("name")
    val name: String? = null
)
