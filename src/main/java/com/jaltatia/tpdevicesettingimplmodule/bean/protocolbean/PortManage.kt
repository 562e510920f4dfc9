/*
 * Holds the nullable link mode read from the link_mode field.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class PortManage(
    @SerializedName("link_mode")
    val linkMode: String? = null
)
