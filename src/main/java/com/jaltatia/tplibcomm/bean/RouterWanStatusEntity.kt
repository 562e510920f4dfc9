/*
 * Gson model for WAN status JSON that maps snake_case keys onto Kotlin properties.
 */
package com.jaltatia.tplibcomm.bean

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin adds a no-arg constructor and missing keys keep "" or
 * 0.
 */
class RouterWanStatusEntity(@SerializedName("proto") val proto: String = "",
                            @SerializedName("phy_status") val phyStatus: Int = 0,
                            @SerializedName("link_status") val linkStatus: Int = 0,
                            @SerializedName("error_code") val errorCode: Int = 0)
