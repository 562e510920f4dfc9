package com.jaltatia.tpplayimplement.ui.bean

import com.google.gson.annotations.SerializedName as JsonName

/**
 * The non-null panoramaId is serialized under the "panorama_id" key.
 */
data class GetTagInfoReqBean(
    @JsonName("panorama_id")
    val panoramaId: String)
