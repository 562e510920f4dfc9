/*
 * Holds a city and a gmt string, both empty by default.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

data class TimeZoneBean(
    val city: String = "",
    val gmt: String = "",
) {
}
