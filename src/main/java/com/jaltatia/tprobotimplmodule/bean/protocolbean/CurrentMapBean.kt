package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * allMapID is a single string, not a list; both update times are strings too.
 */
data class CurrentMapBean(@c_2("map_id")var mapID: Int? = null,
                          @c_2("map_num")var mapNum: Int? = null,
                          @c_2("all_map_id")var allMapID: String? = null,
                          @c_2("map_name")var mapName: String? = null,
                          @c_2("update_time")var updateTime: String? = null,
                          @c_2("file_update_time")var fileUpdateTime: String? = null)
