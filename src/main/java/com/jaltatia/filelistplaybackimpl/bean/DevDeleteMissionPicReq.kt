/*
 * Request body that sends its picture id strings as one list under pic_id.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class DevDeleteMissionPicReq(
    @SerializedName("pic_id")
    val picIdList: ArrayList<String>
)
