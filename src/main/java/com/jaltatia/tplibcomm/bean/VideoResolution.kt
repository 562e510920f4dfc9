/*
 * Width and height of a video, both nullable and defaulting to null.
 */
package com.jaltatia.tplibcomm.bean

data class VideoResolution(
    val width:Int? = null,
    val height:Int? = null
)
