/*
 * Holds one NVR channel's multi-sensor capability and sorts it into gun-ball kinds using
 * linkageSupportType, plus both the calibration and manual-tracking flags for the multi-sensor
 * kind. As a Parcelable, it writes eight values in a fixed order, and createFromParcel must read
 * them back in exactly that order.
 */
package com.jaltatia.tplibcomm.bean

import android.os.Parcel
import android.os.Parcelable

data class NVRChannelMultiSensorCapability(
    val channelID: Int = 1,
    val sensorID: Int = 1,
    val sensorCount: Int = 2,
    val supportCalibration: Boolean = false,
    val supportManualTracking: Boolean = false,
    val sensorType: Int = 2,
    val linkageSupportType: Int = 0,
    val channelGroup: IntArray = intArrayOf()
) : Parcelable {
    fun isDoubleSensorGunBallDevice(): Boolean {
        // Only the value 2 counts here, and no other flag is consulted.
        return linkageSupportType == 2
    }
    fun isMultiSensorGunBallDevice(): Boolean {
        // Type 5 alone is not enough: for example, (5, false, true) returns false.
        return linkageSupportType == 5 && supportCalibration && supportManualTracking
    }

    fun isGunBallDevice(): Boolean {
        return isDoubleSensorGunBallDevice() || isMultiSensorGunBallDevice()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(channelID)
        out.writeInt(sensorID)
        out.writeInt(sensorCount)
        // Booleans travel as the ints 1 or 0, and any nonzero value reads back as true.
        out.writeInt(if (supportCalibration) 1 else 0)
        out.writeInt(if (supportManualTracking) 1 else 0)
        out.writeInt(sensorType)
        out.writeInt(linkageSupportType)
        // Written last, so createIntArray must also be the final read.
        out.writeIntArray(channelGroup)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NVRChannelMultiSensorCapability> {
        override fun createFromParcel(parcel: Parcel): NVRChannelMultiSensorCapability {
            return NVRChannelMultiSensorCapability(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt(),
                parcel.createIntArray()!!
            )
        }

        override fun newArray(size: Int): Array<NVRChannelMultiSensorCapability?> {
            return arrayOfNulls(size)
        }
    }
}
