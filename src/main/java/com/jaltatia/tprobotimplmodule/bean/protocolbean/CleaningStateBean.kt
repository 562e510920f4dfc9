/*
 * Holds cleaning area, time and location; location has no SerializedName, so its JSON key is the
 * property name.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class CleaningStateBean(
    @SerializedName("cleaning_area")
    var cleaningArea: Int? = null,
    @SerializedName("cleaning_time")
    var cleaningTime: Int? = null,
    var location: String? = null
)
