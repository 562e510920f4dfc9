/*
 * Models one list entry with a time range, cover image, content, selection and collection flags,
 * and optional detection types.
 */
package com.jaltatia.tplibcomm.bean

import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import java.util.HashSet

open class FileListItemBean(
    val viewType: Int = -1,
    var startTime: Long = 0,
    var endTime: Long = 0,
    var coverImagePath: String = "",
    var supportTypes: HashSet<IPCAppBaseConstants.DetectionType>? = null,
    val content: String = "",
    var isSelected: Boolean = false,
    var isCollected: Boolean = false
) {
    fun getDurationInMills(): Long {
        return (endTime - startTime).coerceAtLeast(0L)
    }

    /**
     * Integer division truncates and a reversed range clamps to 0, so 2500 ms gives 2 and endTime
     * before startTime gives 0.
     */
    fun getDurationInSec(): Int {
        return ((endTime - startTime) / 1000).toInt().coerceAtLeast(0)
    }

    /**
     * A null supportTypes supports no type.
     */
    fun isSupportType(type: IPCAppBaseConstants.DetectionType): Boolean {
        return supportTypes?.contains(type) ?: false
    }
}
