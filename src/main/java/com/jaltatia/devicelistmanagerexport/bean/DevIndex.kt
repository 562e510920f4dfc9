/*
 * Keys one device channel by device id, channel id and group id. equals and hashCode are written
 * by hand and both use exactly those three fields.
 */
package com.jaltatia.devicelistmanagerexport.bean

data class DevIndex(
        val devID: String,
        val channelID: Int,
        val groupID: String
) {
    // Equal only for the exact same class, not for subclasses
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (DevIndex::class.java != other?.javaClass) return false
        if (other is DevIndex) {
            if (devID != other.devID) return false
            if (channelID != other.channelID) return false
            if (groupID != other.groupID) return false
        }
        return true
    }

    override fun hashCode(): Int {
        // Mixes the three fields with multiplier 31, so any two keys that are equal also share a
        // hash.
        return (devID.hashCode() * 31 + channelID) * 31 + groupID.hashCode()
    }
}
