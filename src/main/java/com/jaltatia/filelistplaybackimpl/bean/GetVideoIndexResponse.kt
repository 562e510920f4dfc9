/*
 * Holds a video index as six separate lists: timestamps, URLs, offsets, sizes, frame types and
 * auths.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class GetVideoIndexResponse(
    val timestamps: ArrayList<Long>,
    val urls: ArrayList<String>,
    val offsets: ArrayList<Int>,
    val sizes: ArrayList<Int>,
    val frameTypes: ArrayList<String>,
    val auths: ArrayList<String>
)
