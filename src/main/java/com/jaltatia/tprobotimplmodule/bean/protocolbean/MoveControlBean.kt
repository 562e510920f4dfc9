package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Direction and speed are strings and timeout is an Int; all default to null.
 */
data class MoveControlBean(
    @c_2("forward_back") var forwardBack: String? = null,
    @c_2("left_right") var leftRight: String? = null,
    var speed: String? = null,
    var timeout: Int? = null
)
