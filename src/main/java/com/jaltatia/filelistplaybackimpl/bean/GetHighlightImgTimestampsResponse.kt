/*
 * Holds image timestamps as strings plus an interval. Both default to null when not set.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class GetHighlightImgTimestampsResponse(val imgTimestamps: ArrayList<String>? = null, val interval: Int? = null)
