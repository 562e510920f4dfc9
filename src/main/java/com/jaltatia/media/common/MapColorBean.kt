/*
 * Holds light-color flags per entry and a gray-style switch that defaults to false.
 */
package com.jaltatia.media.common

data class MapColorBean(
    var isLightColor: BooleanArray,
    var useGrayStyle: Boolean = false,
)
