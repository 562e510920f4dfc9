/*
 * Device response holding a nullable list of tag entries read from "tag_info".
 */
package com.jaltatia.tpplayimplement.ui.bean

import com.google.gson.annotations.SerializedName

data class DevGetTagInfoRespBean(@SerializedName("tag_info") val tagInfo: ArrayList<NortaTroBean>? = null)
