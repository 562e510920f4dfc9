package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * mapID is the only field and defaults to null.
 */
data class DeleteMapBean(
    @c_2("map_id") var mapID: Int? = null
)
