/*
 * Holds one integer index for each entry of RouterHyfiInfoEntity's connected_ext list.
 */
package com.jaltatia.tplibcomm.bean

data class RouterHyfiInfo(
    var idx: Int = 0
)
