/*
 * Wraps a single list of VideoBitmap entries that is non-null and mutable.
 */
package com.jaltatia.filelistplaybackimpl.bean

import java.util.ArrayList

data class GetVideoEventBitmapByTypeResponse(
    val videoBitmapList: ArrayList<VideoBitmap>
)
