/*
 * Mutable integer code paired with a name; defaults allow no-argument construction.
 */
package com.jaltatia.tplibcomm.bean

data class LocationSubInfoBean(
    var code: Int = 0,
    var name: String = ""
)
