/*
 * Linkage setting: an enabled string and a linkage_sensor_list of strings, both nullable.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class LinkageBean(val enabled: String?,
                            @SerializedName("linkage_sensor_list") val linkageSensorList: List<String>?)
