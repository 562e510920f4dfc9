package com.jaltatia.tpplayimplement.ui.bean

import i5.c_2

/**
 * tagInfo defaults to null, not an empty list, so null-check it before iterating.
 */
data class DevGetTagInfoRespBean(@c_2("tag_info") val tagInfo: ArrayList<NortaTroBean>? = null)
