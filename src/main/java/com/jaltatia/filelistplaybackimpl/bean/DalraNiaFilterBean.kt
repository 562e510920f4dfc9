/*
 * Pairs a type bean with a mutable selection flag that starts unselected.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class DalraNiaFilterBean(
    val typeBean: DalraNiaTypeBean,
    var select: Boolean = false
)
