package com.jaltatia.tprobotimplmodule.bean.protocolbean

import i5.c_2

/**
 * Both fields default to null, so callers must set mapID and cleanParam.
 */
data class SetMapCleanParamBean(
    @c_2("map_id")
    var mapID: Int? = null,
    @c_2("clean_param")
    var cleanParam: Int? = null
)
