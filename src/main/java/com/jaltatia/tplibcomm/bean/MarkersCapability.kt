/*
 * Read-only reference to a string list that starts empty but stays mutable.
 */
package com.jaltatia.tplibcomm.bean

import java.util.ArrayList

data class MarkersCapability(
    val markersColorList: ArrayList<String> = ArrayList()
)
