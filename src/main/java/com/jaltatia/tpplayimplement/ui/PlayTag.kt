package com.jaltatia.tpplayimplement.ui

/**
 * The log tag of the live-view and call screens.
 */
object PlayTag {
    private const val TAG = "TPPlay"

    fun getTag(): String = TAG
}
