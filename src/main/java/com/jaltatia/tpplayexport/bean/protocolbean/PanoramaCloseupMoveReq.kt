/*
 * Nests a PanoramaCloseupAbsMove under panorama_closeup.absolute_move and passes "do" to the
 * Method superclass constructor.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class PanoramaCloseupMoveReq(
    @SerializedName("panorama_closeup") val absMoveData: AbsoluteData
) : Method("do") {
    data class AbsoluteData(
        @SerializedName("absolute_move") val absMove: PanoramaCloseupAbsMove? = null
    )
}
