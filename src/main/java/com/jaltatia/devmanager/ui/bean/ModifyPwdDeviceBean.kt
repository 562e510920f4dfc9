/*
 * Carries one device or channel's password-change state between Android components through a
 * Parcel. writeToParcel and CREATOR.createFromParcel must use the same order and types for all
 * fourteen values. Booleans travel as the ints 1 or 0, and any nonzero int reads back as true.
 */
package com.jaltatia.devmanager.ui.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Every property has a default, so an empty bean can be built and then filled field by field;
 * deviceID, channelID and listType start at -1.
 */
data class ModifyPwdDeviceBean(
    var cloudDeviceID: String = "",
    var deviceID: Long = -1,
    var channelID: Int = -1,
    var listType: Int = -1,
    var deviceName: String = "",
    var relatedDeviceName: String = "",
    var ip: String = "",
    var heightWidthRatio: Float = 0.0f,
    var isChannel: Boolean = false,
    var isOnline: Boolean = false,
    var oldPwd: String = "",
    var newPwd: String = "",
    var modifyStatus: Int = 6,
    var isSupportVerificationChangePwd: Boolean = false
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cloudDeviceID)
        parcel.writeLong(deviceID)
        parcel.writeInt(channelID)
        parcel.writeInt(listType)
        parcel.writeString(deviceName)
        parcel.writeString(relatedDeviceName)
        parcel.writeString(ip)
        parcel.writeFloat(heightWidthRatio)
        parcel.writeInt(if (isChannel) 1 else 0)
        parcel.writeInt(if (isOnline) 1 else 0)
        parcel.writeString(oldPwd)
        parcel.writeString(newPwd)
        parcel.writeInt(modifyStatus)
        parcel.writeInt(if (isSupportVerificationChangePwd) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<ModifyPwdDeviceBean> {
        override fun createFromParcel(parcel: Parcel): ModifyPwdDeviceBean {
            // The arguments follow the constructor's positional order, which matches the write
            // order above. Each readString is forced non-null with !!, so a Parcel holding a null
            // string in any of those slots throws a NullPointerException.
            return ModifyPwdDeviceBean(
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readFloat(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ModifyPwdDeviceBean?> {
            return arrayOfNulls(size)
        }
    }
}
