package com.jaltatia.filelistplaybackimpl.bean

import i5.c_2
import java.util.ArrayList

/**
 * Ids are Strings; the whole list is tagged with the singular key mission_id.
 */
data class DevDeleteMissionOrVideoReq(
    @c_2("mission_id")
    val missionIdList: ArrayList<String>
)
