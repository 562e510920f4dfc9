/*
 * Mutable Gson-mapped settings holding an enabled flag as text and a list of people id strings.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class DevFaceHomeNotifyResp(
    var enabled: String? = null,
    @SerializedName("people_id")
    var peopleId: ArrayList<String>? = null
)
