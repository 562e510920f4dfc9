/*
 * Wraps a CommonEnableBean under the people_roi JSON key; Gson leaves it out when null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class SmartRoiInfoBean(
    @SerializedName("people_roi")
    var peopleRoi: CommonEnableBean? = null
)
