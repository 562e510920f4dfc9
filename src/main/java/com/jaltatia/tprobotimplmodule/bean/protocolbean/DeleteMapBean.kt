package com.jaltatia.tprobotimplmodule.bean.protocolbean

import i5.c_2

/**
 * mapID is the only field and defaults to null.
 */
data class DeleteMapBean(
    @c_2("map_id") var mapID: Int? = null
)
