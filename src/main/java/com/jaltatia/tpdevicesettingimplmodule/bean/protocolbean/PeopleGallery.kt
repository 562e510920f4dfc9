/*
 * Gson wrapper that places PeopleGalleryInfo under the people_gallery key; the info is required,
 * not nullable.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class PeopleGallery(
    @SerializedName("people_gallery")
    val peopleGalleryInfo: PeopleGalleryInfo
)
