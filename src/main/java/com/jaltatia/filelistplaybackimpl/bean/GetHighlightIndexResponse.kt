/*
 * Highlight index reply: a next index plus lists of timestamps, URLs, offsets, sizes, frame types
 * and auths.
 */
package com.jaltatia.filelistplaybackimpl.bean

import java.util.ArrayList

data class GetHighlightIndexResponse(
    val nextIndex: Int,
    val timestamps: ArrayList<Int>,
    val url: ArrayList<String>,
    val offsets: ArrayList<Int>,
    val sizes: ArrayList<Int>,
    val frameTypes: ArrayList<String>,
    val auths: ArrayList<String>
)
