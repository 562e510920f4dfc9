/*
 * Request body that sends its list of mission id strings under the Gson key mission_id.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class DevDeleteMissionOrVideoReq(
    @SerializedName("mission_id")
    val filmingMissionId: ArrayList<String>
)
