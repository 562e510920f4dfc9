/*
 * Carries a device's online state, bind status, type codes and three optional text fields between
 * components through a Parcel. writeToParcel and createFromParcel handle the same seven values in
 * the same order, and that order must stay matched whenever a field is added.
 */
package com.jaltatia.tpdeviceaddexportmodule.bean

import android.os.Parcel
import android.os.Parcelable

data class DeviceAddStatus(
    val online: Boolean,
    val bindStatus: Int,
    val deviceType: Int,
    val deviceSubType: Int,
    val deviceModel: String = "",
    val qrcode: String = "",
    val partialMac: String = ""
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        // The boolean is written as 1 or 0, and reading treats any nonzero int as true.
        out.writeInt(if (online) 1 else 0)
        out.writeInt(bindStatus)
        out.writeInt(deviceType)
        out.writeInt(deviceSubType)
        out.writeString(deviceModel)
        out.writeString(qrcode)
        out.writeString(partialMac)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeviceAddStatus> {
        override fun createFromParcel(parcel: Parcel): DeviceAddStatus {
            // The !! reads depend on writeToParcel writing non-null strings, since all three
            // string properties are non-null.
            return DeviceAddStatus(
                online = parcel.readInt() != 0,
                bindStatus = parcel.readInt(),
                deviceType = parcel.readInt(),
                deviceSubType = parcel.readInt(),
                deviceModel = parcel.readString()!!,
                qrcode = parcel.readString()!!,
                partialMac = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<DeviceAddStatus?> {
            // Returns an array of nulls of the requested size, as the Creator contract expects.
            return arrayOfNulls(size)
        }
    }
}
