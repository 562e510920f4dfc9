/*
 * Response for one person in the people gallery, carrying the gallery switch and attribute
 * capability beside the person's id, path, count and latest time, with a mapping to the shared
 * PeopleGalleryBean.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName
import com.jaltatia.tplibcomm.bean.PeopleGalleryBean

data class PeopleRespBean(
    @SerializedName("people_gallery")
    val peopleGallery: PeopleGalleryRespBean? = null,
    @SerializedName("people_id")
    val peopleId: String? = null,
    val path: String? = null,
    val num: Int,
    @SerializedName("latest_time")
    val latestTime: String? = null,
    @SerializedName("people_attr_capability")
    val peopleAttrCapability: PeopleAttrCapabilityRespBean? = null
) {
    /**
     * A null latestTime maps to 0, while a non-numeric string makes toLong throw.
     */
    fun toPeopleGalleryBean(): PeopleGalleryBean =
        PeopleGalleryBean(peopleId, path, num, latestTime?.toLong() ?: 0L)
}
