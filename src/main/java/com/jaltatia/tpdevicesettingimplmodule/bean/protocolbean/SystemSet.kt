/*
 * Holds a nullable reset string, mapped by Gson to the JSON key reset.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class SystemSet(
    @SerializedName("reset")
    val reset : String? = null
)
