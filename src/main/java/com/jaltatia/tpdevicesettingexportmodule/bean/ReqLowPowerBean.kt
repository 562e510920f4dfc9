/*
 * Names the low power item that a request targets, empty by default.
 */
package com.jaltatia.tpdevicesettingexportmodule.bean

import com.google.gson.annotations.SerializedName

class ReqLowPowerBean(
    @SerializedName("name")
    val name: String = ""
)
