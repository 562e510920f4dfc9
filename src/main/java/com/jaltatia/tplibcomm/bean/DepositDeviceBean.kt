/*
 * Holds one deposited device's details and permissions, and moves them across Android parcels.
 * Permission flags live in the permission bitmask: the isSupport getters each test a single bit,
 * and the two setters set or clear bit2 or bit3 without touching the other bits. writeToParcel and
 * Creator.createFromParcel encode the fields by hand, so both must list the fields in the same
 * order and with the same types.
 */
package com.jaltatia.tplibcomm.bean

import android.os.Parcel
import android.os.Parcelable

data class DepositDeviceBean (
    val cloudDeviceId: String,
    val deviceName: String? = null,
    var deviceAlias: String? = null,
    val deviceType: Int = 1,
    val isOnLine: Boolean = false,
    val isMultiSensor: Boolean = false, // 是否为多传感器服务
    val createdTime: Long = 0,
    var durationTime: Long = ONE_DAY_MS, // 有效时限(单位：毫秒)
    var remainTime: Long = ONE_DAY_MS, // 剩余时间(单位：毫秒)
    var permission: Int = 3, // 权限 bit0-配置权限 bit1-预览权限 bit2-回放权限 bit3-云对讲权限
    val isHasTrustee: Boolean = false, // 是否带有代管
    val depositCode: String? = null,
    val ownerAccount: String? = null,
    var depositAccount: String? = null, // 寄存账号
    val isOwner: Boolean = false, // 是否是寄存账号
    val hardwareId: String? = null,
    val deviceModel: String? = null,
    val hardwareVersion: String? = null,
    val firmwareId: String? = null,
    val firmwareVersion: String? = null,
    var isSelected: Boolean = false,
) : Parcelable {

    companion object {
        /**
         * Durations in milliseconds; ONE_DAY_MS is 24*60*60*1000 = 86,400,000 and is the default
         * for durationTime and remainTime.
         */
        const val ONE_DAY_MS = 24 * 60 * 60 * 1000L
        const val ONE_HOUR_MS = 60 * 60 * 1000L
        const val ONE_MIN_MS = 60 * 1000L
        const val ONE_SECOND_MS = 1 * 1000L

        @JvmField
        val CREATOR: Parcelable.Creator<DepositDeviceBean> = Creator()
    }

    /**
     * Builds a bean from only the ID, with deviceAlias set to an empty string instead of null and
     * every other field at its default.
     */
    constructor(cloudDeviceId: String) : this(cloudDeviceId, deviceAlias = "")

    /**
     * Bit0 of permission; with the default permission 3 (binary 0011), config and preview are true
     * while playback and voice are false.
     */
    val isSupportConfig: Boolean
        get() = permission and 1 != 0

    val isSupportPreview: Boolean
        get() = permission and 2 != 0

    val isSupportPlayback: Boolean
        get() = permission and 4 != 0

    val isSupportVoice: Boolean
        get() = permission and 8 != 0

    /**
     * Only bit2 changes: permission 3 becomes 7 when enabled, and 7 goes back to 3 when disabled.
     */
    fun setSupportPlayback(isSupport: Boolean) {
        permission = if (isSupport) {
            permission or 4 // 设置 bit2
        } else {
            permission and 4.inv() // 取消 bit2
        }
    }

    /**
     * Only bit3 changes: permission 3 becomes 11 when enabled, and 11 goes back to 3 when
     * disabled.
     */
    fun setSupportVoice(isSupport: Boolean) {
        permission = if (isSupport) {
            permission or 8 // 设置 bit3
        } else {
            permission and 8.inv() // 取消 bit3
        }
    }

    class Creator : Parcelable.Creator<DepositDeviceBean> {
        override fun createFromParcel(parcel: Parcel): DepositDeviceBean {
            // Reads the fields in exactly the order writeToParcel wrote them; any nonzero int is
            // read as true, and a null cloudDeviceId makes !! throw.
            return DepositDeviceBean(
                cloudDeviceId = parcel.readString()!!,
                deviceName = parcel.readString(),
                deviceAlias = parcel.readString(),
                deviceType = parcel.readInt(),
                isOnLine = parcel.readInt() != 0,
                isMultiSensor = parcel.readInt() != 0,
                createdTime = parcel.readLong(),
                durationTime = parcel.readLong(),
                remainTime = parcel.readLong(),
                permission = parcel.readInt(),
                isHasTrustee = parcel.readInt() != 0,
                depositCode = parcel.readString(),
                ownerAccount = parcel.readString(),
                depositAccount = parcel.readString(),
                isOwner = parcel.readInt() != 0,
                hardwareId = parcel.readString(),
                deviceModel = parcel.readString(),
                hardwareVersion = parcel.readString(),
                firmwareId = parcel.readString(),
                firmwareVersion = parcel.readString(),
                isSelected = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<DepositDeviceBean?> {
            return arrayOfNulls(size)
        }

    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(cloudDeviceId)
        out.writeString(deviceName)
        out.writeString(deviceAlias)
        out.writeInt(deviceType)
        // Booleans are written as 1 or 0 because createFromParcel reads them back by comparing the
        // int with zero.
        out.writeInt(if (isOnLine) 1 else 0)
        out.writeInt(if (isMultiSensor) 1 else 0)
        out.writeLong(createdTime)
        out.writeLong(durationTime)
        out.writeLong(remainTime)
        out.writeInt(permission)
        out.writeInt(if (isHasTrustee) 1 else 0)
        out.writeString(depositCode)
        out.writeString(ownerAccount)
        out.writeString(depositAccount)
        out.writeInt(if (isOwner) 1 else 0)
        out.writeString(hardwareId)
        out.writeString(deviceModel)
        out.writeString(hardwareVersion)
        out.writeString(firmwareId)
        out.writeString(firmwareVersion)
        out.writeInt(if (isSelected) 1 else 0)
    }
}
