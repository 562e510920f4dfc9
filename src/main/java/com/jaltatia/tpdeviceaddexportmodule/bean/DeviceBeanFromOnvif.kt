/*
 * Carries one scanned device's details and moves them between Android components as a Parcelable.
 * The secondary constructor reads fields in exactly the order writeToParcel writes them, and the
 * nested creator exposed as CREATOR calls that constructor. compareTo sorts devices by descending
 * subType and then by ascending last IPv4 segment.
 */
package com.jaltatia.tpdeviceaddexportmodule.bean

import android.os.Parcel
import android.os.Parcelable
import com.jaltatia.text.string.toIntSafe

/**
 * @ClassName DeviceBeanFromOnvif
 * @Description 通过onvif获取扫描设备信息
 */
data class DeviceBeanFromOnvif(
    val mac: String,
    val id: Long,
    var port: Int,
    val subType: Int,
    val alias: String,
    val ip: String,
    val type: Int, // 0：摄像机，1：NVR
    var isAdded: Boolean = false,
    val qrCode: String,
    val activateType: Int,
    val featureType: Int,
    val username: String,
    val model: String,
    val uuid: String,
    val wakeUpStatus: Int = -1,
    val disableEnvironment: Int = 0,
    val environmentValidCount: Int = 0
) : Parcelable, Comparable<DeviceBeanFromOnvif> {

    companion object {
        @JvmField
        val CREATOR = DeviceBeanFromOnvifCreator()
    }

    /**
     * Declared outside the primary constructor, so data-class equals, hashCode and copy ignore it,
     * and it is not parceled: an instance rebuilt from a Parcel starts at 0.
     */
    var bindStatus: Int = 0
        private set

    /**
     * Read order must mirror writeToParcel field for field; a null string read back becomes "".
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    fun isIPC() = type == 0
    fun isNVR() = type == 1

    // 取IPv4地址的最后一段，格式不符时返回0
    fun getIPBroadcastAddress(ip: String): Int {
        val segments = ip.split(".")
        return if (segments.size == 4) segments.last().toIntSafe() else 0
    }

    override fun compareTo(other: DeviceBeanFromOnvif): Int {
        val ipcTypeA = subType
        val ipcTypeB = other.subType
        // Arguments are reversed so a larger subType sorts first (subType 2 before 1); equal
        // subTypes fall back to ascending last IP segment.
        return if (ipcTypeA != ipcTypeB) ipcTypeB.compareTo(ipcTypeA)
        else getIPBroadcastAddress(this.ip).compareTo(getIPBroadcastAddress(other.ip))
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mac)
        parcel.writeLong(id)
        parcel.writeInt(port)
        parcel.writeInt(subType)
        parcel.writeString(alias)
        parcel.writeString(ip)
        parcel.writeInt(type)
        // The boolean is stored as one byte, 1 or 0, and read back as true for any nonzero byte.
        parcel.writeByte(if (isAdded) 1 else 0)
        parcel.writeString(qrCode)
        parcel.writeInt(activateType)
        parcel.writeInt(featureType)
        parcel.writeString(username)
        parcel.writeString(model)
        parcel.writeString(uuid)
        parcel.writeInt(wakeUpStatus)
        parcel.writeInt(disableEnvironment)
        parcel.writeInt(environmentValidCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    class DeviceBeanFromOnvifCreator : Parcelable.Creator<DeviceBeanFromOnvif> {
        override fun createFromParcel(parcel: Parcel): DeviceBeanFromOnvif {
            return DeviceBeanFromOnvif(parcel)
        }

        override fun newArray(size: Int): Array<DeviceBeanFromOnvif?> {
            return arrayOfNulls(size)
        }
    }

}
