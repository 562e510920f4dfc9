/*
 * Describes a map with six nullable fields, each bound to a snake_case JSON key by Gson.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * allMapID and both time fields are strings, and their format is never parsed here.
 */
data class CurrentMapBean(@SerializedName("map_id")var mapID: Int? = null,
                          @SerializedName("map_num")var mapNum: Int? = null,
                          @SerializedName("all_map_id")var allMapID: String? = null,
                          @SerializedName("map_name")var mapName: String? = null,
                          @SerializedName("update_time")var updateTime: String? = null,
                          @SerializedName("file_update_time")var fileUpdateTime: String? = null)
