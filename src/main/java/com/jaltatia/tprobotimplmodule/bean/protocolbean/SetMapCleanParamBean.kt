package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both fields default to null, so callers must set mapID and cleanParam.
 */
data class SetMapCleanParamBean(
    @c_2("map_id")
    var mapID: Int? = null,
    @c_2("clean_param")
    var cleanParam: Int? = null
)
