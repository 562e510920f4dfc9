/*
 * Lists unformatted disks as a count plus their IDs, compared by array contents.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

data class HardDiskUnformatStatus(
    val count: Int,
    val hardDiskIDs: IntArray
) {
    /**
     * The data-class default compares IntArray by reference, so two snapshots with equal IDs would
     * otherwise be unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HardDiskUnformatStatus

        if (count != other.count) return false
        if (!hardDiskIDs.contentEquals(other.hardDiskIDs)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = count
        result = 31 * result + hardDiskIDs.contentHashCode()
        return result
    }
}
