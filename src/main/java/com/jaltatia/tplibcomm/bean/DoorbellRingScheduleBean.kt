/*
 * Carries a ring schedule as start and end hour and minute, and moves it between Android
 * components through a Parcel.
 */
package com.jaltatia.tplibcomm.bean

import android.os.Parcel
import android.os.Parcelable

data class DoorbellRingScheduleBean(
    var startHour: Int = 0,
    var startMin: Int = 0,
    var endHour: Int = 0,
    var endMin: Int = 0
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * The four ints are written in declaration order and read back by position in
     * createFromParcel, so both orders must change together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(startHour)
        out.writeInt(startMin)
        out.writeInt(endHour)
        out.writeInt(endMin)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DoorbellRingScheduleBean> {
            override fun createFromParcel(parcel: Parcel): DoorbellRingScheduleBean {
                return DoorbellRingScheduleBean(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<DoorbellRingScheduleBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
