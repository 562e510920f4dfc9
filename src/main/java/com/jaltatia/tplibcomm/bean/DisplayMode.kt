package com.jaltatia.tplibcomm.bean

/**
 * A fish-eye display mode: its mode code and whether the device supports it.
 */
class DisplayMode(val displayMode: Int, private var support: Boolean) {
    fun isSupport(): Boolean = support

    fun setSupport(support: Boolean) {
        this.support = support
    }
}
