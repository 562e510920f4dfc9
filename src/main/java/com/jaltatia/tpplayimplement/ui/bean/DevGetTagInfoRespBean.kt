package com.jaltatia.tpplayimplement.ui.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * tagInfo defaults to null, not an empty list, so null-check it before iterating.
 */
data class DevGetTagInfoRespBean(@c_2("tag_info") val tagInfo: ArrayList<NortaTroBean>? = null)
