/*
 * Combines an OtherTag, read from JSON key other_tag, with GroupTag4Get entries.
 */
package com.jaltatia.devicelistmanagerexport.bean

import com.google.gson.annotations.SerializedName

data class GetDeviceTagList(
    @SerializedName("other_tag")
    val otherTag: OtherTag,
    val group: List<GroupTag4Get>
)
