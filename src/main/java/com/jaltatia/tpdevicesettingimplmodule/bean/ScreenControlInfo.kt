/*
 * Holds a screen's flip and rotate type codes, both defaulting to 3, with equality, hashing and
 * text output over just those two ints.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

data class ScreenControlInfo(
    var flipType:Int = 3,
    var rotateType:Int = 3
){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ScreenControlInfo) return false

        if (flipType != other.flipType) return false
        if (rotateType != other.rotateType) return false

        return true
    }

    /**
     * Computed as 31 * flipType + rotateType, so the defaults give 96.
     */
    override fun hashCode(): Int {
        var result = flipType
        result = 31 * result + rotateType
        return result
    }

    override fun toString(): String {
        return "ScreenControlInfo(flipType=$flipType, rotateType=$rotateType)"
    }
}
