package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * taskType carries c_2 with "task_type"; keep that string if renaming the property.
 */
data class StandbyBean(
    @c_2("task_type")
    var taskType: String? = null
)
