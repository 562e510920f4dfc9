package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName as c_2
import java.util.ArrayList

/**
 * Same shape as DevDeleteMissionOrVideoReq, but the list is tagged with pic_id.
 */
data class DevDeleteMissionPicReq(
    @c_2("pic_id")
    val picIdList: ArrayList<String>
)
