/*
 * Wraps an optional PTZBean under the "ptz" JSON key.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class PTZResBean(
    @SerializedName("ptz") val ptz: PTZBean? = null
)
