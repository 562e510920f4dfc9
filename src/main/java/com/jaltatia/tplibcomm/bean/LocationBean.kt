/*
 * Holds an address split into province, city, district and street, each defaulting to empty.
 */
package com.jaltatia.tplibcomm.bean

data class LocationBean(
    var address: String = "",
    var province: String = "",
    var city: String = "",
    var district: String = "",
    var street: String = ""
)
