/*
 * Groups cloud video entries under one video type; the entry list may be null.
 */
package com.jaltatia.tplibcomm.bean

import java.util.ArrayList

data class VideoData(
    val videoType:String = "",
    val data:ArrayList<CloudVideoDataBean>? = null
)
