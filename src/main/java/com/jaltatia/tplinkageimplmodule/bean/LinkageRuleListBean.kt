/*
 * Holds one linkage rule as strings and an order integer; Gson maps the two snake_case time keys
 * onto camelCase properties.
 */
package com.jaltatia.tplinkageimplmodule.bean

import com.google.gson.annotations.SerializedName

data class LinkageRuleListBean(
    val id: String = "",
    val name: String = "",
    val icon: String = "",
    var enable: String = "0",
    val valid: String = "1",
    @SerializedName("effective_time_start")
    val effectiveTimeStart: String = "0 0 0 ? * * *",
    @SerializedName("effective_time_end")
    val effectiveTimeEnd: String = "0 0 0 ? * * *",
    val order: Int = 0
)
