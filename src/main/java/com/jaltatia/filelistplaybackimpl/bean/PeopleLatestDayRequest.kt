/*
 * Request envelope pairing a method name with an optional, loosely typed people_album map.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class PeopleLatestDayRequest(
    val method: String,
    @SerializedName("people_album")
    val peopleAlbum: Map<String, Any>? = null
)
