/*
 * Pairs a LensMaskInfo under lens_mask with the method value get inherited from Method.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class LensMaskGet(
    @SerializedName("lens_mask")
    val lensMaskInfo: LensMaskInfo
): Method("get")
