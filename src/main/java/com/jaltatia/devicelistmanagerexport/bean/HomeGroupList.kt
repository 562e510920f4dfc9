/*
 * Wraps the group list; Gson reads it from the JSON key deviceGroupList.
 */
package com.jaltatia.devicelistmanagerexport.bean

import com.google.gson.annotations.SerializedName

data class HomeGroupList(
    @SerializedName("deviceGroupList")
    val homeGroupList: List<HomeGroup>
)
