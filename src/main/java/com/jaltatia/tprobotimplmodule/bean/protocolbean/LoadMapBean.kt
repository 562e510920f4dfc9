/*
 * Carries one nullable integer that Gson binds to the JSON key map_id.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class LoadMapBean(
    @SerializedName("map_id")
    var mapID: Int? = null,
)
