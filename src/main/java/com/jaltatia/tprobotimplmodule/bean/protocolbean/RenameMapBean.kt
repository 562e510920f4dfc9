/*
 * Renames a map by its ID, and Gson serializes mapID under the map_id key.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class RenameMapBean(
    @SerializedName("map_id")
    var mapID: Int? = null,
    var name: String? = null
)
