/*
 * Carries a people gallery under the "people_gallery" JSON key, built as Method("set").
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class PeopleGallerySet(
    @SerializedName("people_gallery")
    val peopleGallery: PeopleGallery
) : Method("set")
