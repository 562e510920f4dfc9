/*
 * Holds optional PTZData; without SerializedName, Gson matches the JSON key "ptz" by property
 * name.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

data class GetPTZStatusData (
    val ptz: PTZData? = null
)
