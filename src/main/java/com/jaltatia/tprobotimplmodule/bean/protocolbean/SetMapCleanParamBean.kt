/*
 * Assigns an integer clean parameter to one map, with both values serialized under snake_case
 * keys.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class SetMapCleanParamBean(
    @SerializedName("map_id")
    var mapID: Int? = null,
    @SerializedName("clean_param")
    var cleanParam: Int? = null
)
