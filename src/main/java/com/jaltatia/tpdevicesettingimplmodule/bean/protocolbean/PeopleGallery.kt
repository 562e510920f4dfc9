package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Unlike the other beans, peopleGalleryInfo is non-null with no default, so it must be supplied.
 */
data class PeopleGallery(
    @c_2("people_gallery")
    val peopleGalleryInfo: PeopleGalleryInfo
)
