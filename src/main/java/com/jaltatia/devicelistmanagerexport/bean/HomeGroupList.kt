package com.jaltatia.devicelistmanagerexport.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Holds the home groups as one non-nullable list of non-nullable entries.
 */
data class HomeGroupList(
    @c_2("deviceGroupList")
    val homeGroupList: List<HomeGroup>
)
