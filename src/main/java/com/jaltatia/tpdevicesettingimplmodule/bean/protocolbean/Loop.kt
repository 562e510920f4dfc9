/*
 * Gson model of loop settings; the loop key keeps its own name, while the other two map from
 * snake_case keys.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class Loop(
    val loop: String? = null,
    @SerializedName("video_loop")
    val videoLoop: String? = null,
    @SerializedName("picture_loop")
    val pictureLoop: String? = null
)
