/*
 * Gson model for a stitch move reply carrying an out-of-limit flag, x/y position and error code.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class RespPanoramaCloseupStitchMoveBean(
    @SerializedName("out_of_limit")
    val outOfLimit: Int? = null,
    @SerializedName("position_x")
    val posX: Int? = null,
    @SerializedName("position_y")
    val posY: Int? = null,
    @SerializedName("error_code")
    val errorCode: Int? = null
) {

    /**
     * True only when out_of_limit is exactly 1, so null, 0 or any other value gives false.
     */
    fun isOutOfLimit() = outOfLimit == 1
}
