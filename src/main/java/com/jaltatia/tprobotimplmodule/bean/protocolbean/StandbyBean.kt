package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * taskType carries SerializedName with "task_type"; keep that string if renaming the property.
 */
data class StandbyBean(
    @SerializedName("task_type")
    var taskType: String? = null
)
