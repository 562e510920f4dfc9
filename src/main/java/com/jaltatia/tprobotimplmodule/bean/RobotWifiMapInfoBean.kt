/*
 * Carries one WiFi signal record and makes it Parcelable. Its six fields are written and read in
 * one fixed order, so a change to either side must be made to both.
 */
package com.jaltatia.tprobotimplmodule.bean

import android.os.Parcel
import android.os.Parcelable

data class RobotWifiMapInfoBean(
    var aveSignalIntensity: Int = -200,
    var ssid: String = "-",
    var band: Int = 0,
    var time: Long = 0,
    var grade: Int = 0,
    var status: Int = 0) : Parcelable {
    /**
     * Returns 0 because no field is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(aveSignalIntensity)
        out.writeString(ssid)
        out.writeInt(band)
        out.writeLong(time)
        out.writeInt(grade)
        out.writeInt(status)
    }

    companion object CREATOR : Parcelable.Creator<RobotWifiMapInfoBean> {
        override fun createFromParcel(parcel: Parcel): RobotWifiMapInfoBean {
            // Reads follow the same order as writeToParcel. ssid is never null when written, so
            // the assertion holds for parcels this class wrote.
            return RobotWifiMapInfoBean(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readLong(),
                parcel.readInt(),
                parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<RobotWifiMapInfoBean?> {
            return arrayOfNulls(size)
        }
    }
}
