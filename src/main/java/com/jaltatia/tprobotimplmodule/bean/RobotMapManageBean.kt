/*
 * Holds a map's ID, name, time text, an optional downloaded frame and a request-failed flag, with
 * a check that ignores the frame.
 */
package com.jaltatia.tprobotimplmodule.bean

import com.jaltatia.media.common.MapFrameBean

data class RobotMapManageBean(
    var mapID: Int = 0,
    var mapName: String = "",
    var mapTime: String = "",
    var mapDownload: MapFrameBean? = null,
    var reqMapFailed: Boolean = false
) {
    /**
     * Compares only ID, name and time, so entries match whatever their mapDownload or reqMapFailed
     * values.
     */
    fun equalsWithoutMap(other: RobotMapManageBean): Boolean {
        return when {
            this === other -> true
            mapID != other.mapID -> false
            mapName != other.mapName -> false
            mapTime != other.mapTime -> false
            else -> true
        }
    }
}
