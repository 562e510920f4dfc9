/*
 * Carries a single panorama id, which Gson writes under the "panorama_id" key.
 */
package com.jaltatia.tpplayimplement.ui.bean

import com.google.gson.annotations.SerializedName

data class GetTagInfoReqBean(
    @SerializedName("panorama_id")
    val panoramaId: String)
