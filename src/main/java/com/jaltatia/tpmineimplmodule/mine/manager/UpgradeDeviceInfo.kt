/*
 * Holds one device's firmware-upgrade record and carries it between Android components as a
 * Parcelable. Identity and version fields are fixed at construction, while ip, progress, status
 * and errorCode are mutable as an upgrade runs. equals and hashCode compare every property,
 * mutable ones included. The Parcel constructor reads values in the same order that writeToParcel
 * writes them, with status carried as its enum ordinal, and the CREATOR companion rebuilds
 * instances through that constructor.
 */
package com.jaltatia.tpmineimplmodule.mine.manager

import android.os.Parcel
import android.os.Parcelable
import mine.manager.DeviceUpgradeStatus

class UpgradeDeviceInfo(
    val devID: Long = 0,
    val channelID: Int = -1,
    val listType: Int = 0,
    val name: String = "",
    var ip: String = "",
    val mac: String = "",
    val currentFirmwareVersion: String = "",
    val newFirmwareVersion: String = "",
    var progress: Int = 0,
    var status: DeviceUpgradeStatus = DeviceUpgradeStatus.INIT,
    var errorCode: Int = 0
) : Parcelable {

    /**
     * Read order must match writeToParcel exactly; changing either side alone shifts every later
     * field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        DeviceUpgradeStatus.values().getOrNull(parcel.readInt()) ?: DeviceUpgradeStatus.INIT
    ) {
    }

    /**
     * Because mutable fields take part, a change to progress or status alters equality and the
     * hash, so an instance should not change while it sits in a hashed collection.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UpgradeDeviceInfo) return false

        if (devID != other.devID) return false
        if (channelID != other.channelID) return false
        if (listType != other.listType) return false
        if (name != other.name) return false
        if (ip != other.ip) return false
        if (mac != other.mac) return false
        if (currentFirmwareVersion != other.currentFirmwareVersion) return false
        if (newFirmwareVersion != other.newFirmwareVersion) return false
        if (progress != other.progress) return false
        if (status != other.status) return false
        if (errorCode != other.errorCode) return false

        return true
    }

    override fun hashCode(): Int {
        var result = devID.hashCode()
        result = 31 * result + channelID.hashCode()
        result = 31 * result + listType.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + ip.hashCode()
        result = 31 * result + mac.hashCode()
        result = 31 * result + currentFirmwareVersion.hashCode()
        result = 31 * result + newFirmwareVersion.hashCode()
        result = 31 * result + progress.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + errorCode.hashCode()
        return result
    }

    /**
     * Only SUCCESS and FAIL count as finished; every other status is treated as still pending or
     * running.
     */
    fun isFinished(): Boolean {
        return status == DeviceUpgradeStatus.SUCCESS || status == DeviceUpgradeStatus.FAIL
    }

    override fun toString(): String {
        return "UpgradeDeviceInfo(" +
                "devID=$devID, " +
                "channelID=$channelID, " +
                "listType=$listType, " +
                "name=$name, " +
                "ip=$ip, " +
                "mac=$mac, " +
                "currentFirmwareVersion=$currentFirmwareVersion, " +
                "newFirmwareVersion=$newFirmwareVersion, " +
                "progress=$progress, " +
                "status=$status, " +
                "errorCode=$errorCode" +
                ")"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        // A null destination writes nothing.
        dest?.let {
            it.writeLong(devID)
            it.writeInt(channelID)
            it.writeInt(listType)
            it.writeString(name)
            it.writeString(ip)
            it.writeString(mac)
            it.writeString(currentFirmwareVersion)
            it.writeString(newFirmwareVersion)
            it.writeInt(progress)
            // The ordinal is stored, so reordering the enum constants changes how existing parcels
            // decode.
            it.writeInt(status.ordinal)
        }
    }

    /**
     * Android looks up a static field named CREATOR, which a companion object with this name
     * provides.
     */
    companion object CREATOR : Parcelable.Creator<UpgradeDeviceInfo> {
        override fun createFromParcel(parcel: Parcel): UpgradeDeviceInfo {
            return UpgradeDeviceInfo(parcel)
        }

        override fun newArray(size: Int): Array<UpgradeDeviceInfo?> {
            return arrayOfNulls(size)
        }
    }
}
