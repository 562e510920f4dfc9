/*
 * Holds one county entry, with every field defaulting to an empty string.
 */
package com.jaltatia.bean

data class AddressCountyBean(
    var countyName : String = "",
    var longitude : String = "",
    var dimension : String = "",
)
