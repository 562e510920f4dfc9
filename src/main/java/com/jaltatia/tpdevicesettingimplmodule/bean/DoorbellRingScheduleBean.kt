/*
 * Holds one doorbell ring time window as a start and end hour and minute. It passes through an
 * Android Parcel as four ints in field order.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

import android.os.Parcel
import android.os.Parcelable

data class DoorbellRingScheduleBean(var startHour: Int = 0,
                                    var startMin: Int = 0,
                                    var endHour: Int = 0,
                                    var endMin: Int = 0) : Parcelable {

    override fun describeContents() = 0

    /**
     * The write order must match the positional readInt calls in createFromParcel. Reordering
     * either side silently swaps fields, for example a start hour read back as a start minute.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(startHour)
        dest.writeInt(startMin)
        dest.writeInt(endHour)
        dest.writeInt(endMin)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DoorbellRingScheduleBean> =
                object : Parcelable.Creator<DoorbellRingScheduleBean> {
                    // The four reads follow Kotlin's left-to-right argument order, which maps them
                    // onto startHour, startMin, endHour, endMin.
                    override fun createFromParcel(source: Parcel): DoorbellRingScheduleBean =
                            DoorbellRingScheduleBean(source.readInt(), source.readInt(), source.readInt(),
                                    source.readInt())

                    override fun newArray(size: Int): Array<DoorbellRingScheduleBean?> = arrayOfNulls(size)
                }
    }
}
