/*
 * Wraps the VideoData groups of a reply; the list defaults to null.
 */
package com.jaltatia.tplibcomm.bean

import java.util.ArrayList

data class VideoDataResponse(
    val videoData:ArrayList<VideoData>? = null
)
