/*
 * Groups a list of city strings under one gmt string, both defaulting empty.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

data class TimeZoneListBean(
    val cityList: ArrayList<String> = arrayListOf(),
    var gmt: String = ""
)
