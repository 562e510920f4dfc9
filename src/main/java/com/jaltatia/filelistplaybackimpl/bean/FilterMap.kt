/*
 * Groups seven nullable string arrays of filter values. Because this data class holds arrays, its
 * generated equals and hashCode compare array references, not array contents.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class FilterMap(
    val genderList: Array<String>? = null,
    val hairLengthList: Array<String>? = null,
    val upperClothTypeList: Array<String>? = null,
    val upperClothColorList: Array<String>? = null,
    val lowerClothTypeList: Array<String>? = null,
    val lowerClothColorList: Array<String>? = null,
    val accessoryList: Array<String>? = null
)
