/*
 * Movement body: direction values under "forward_back" and "left_right", speed as a String, and an
 * integer timeout.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class MoveControlBean(
    @SerializedName("forward_back") var forwardBack: String? = null,
    @SerializedName("left_right") var leftRight: String? = null,
    var speed: String? = null,
    var timeout: Int? = null
)
