/*
 * Sends lens_mask as a map from string keys to enable flags, tagged with the method value set.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class LensMaskSet(
    @SerializedName("lens_mask")
    val lensMaskMap: Map<String, LensMaskEnable>
): Method("set")
