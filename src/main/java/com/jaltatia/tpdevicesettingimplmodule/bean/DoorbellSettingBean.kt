/*
 * Carries doorbell ring settings, a list of ring schedules, the wakeup and charging flags and the
 * remaining power, and flattens them into a Parcel. writeToParcel and createFromParcel must walk
 * the same sequence: three leading values, a count-prefixed run of schedule entries, then three
 * trailing ints.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

import android.os.Parcel
import android.os.Parcelable

data class DoorbellSettingBean(var ringVolume: Int = 0,
                               var ringType: Int = 0,
                               var ringID: String = "",
                               var ringSchedule: ArrayList<DoorbellRingScheduleBean> = arrayListOf(),
                               var isWakeup: Boolean = false,
                               var remainPower: Int = 0,
                               var isCharging: Boolean = false) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(ringVolume)
        dest.writeInt(ringType)
        dest.writeString(ringID)
        // The count tells the reader how many schedule entries follow. An empty list writes 0 and
        // no entries.
        dest.writeInt(ringSchedule.size)
        ringSchedule.forEach {
            it.writeToParcel(dest, flags)
        }

        // Booleans are written as the ints 1 or 0, and the reader treats any nonzero value as
        // true.
        dest.writeInt(if(isWakeup) 1 else 0)
        dest.writeInt(remainPower)
        dest.writeInt(if(isCharging) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DoorbellSettingBean> = object : Parcelable.Creator<DoorbellSettingBean> {
            override fun createFromParcel(source: Parcel): DoorbellSettingBean {
                val ringVolume = source.readInt()
                val ringType = source.readInt()
                // The non-null assertion throws if a null string was stored at this position.
                val ringID = source.readString()!!
                val size = source.readInt()
                val ringSchedule = ArrayList<DoorbellRingScheduleBean>(size)
                for (i in 0 until size) {
                    // Each entry is read through the schedule CREATOR, so it uses exactly its four
                    // ints and leaves the stream aligned for the trailing fields.
                    val scheduleItem = DoorbellRingScheduleBean.CREATOR.createFromParcel(source)
                    ringSchedule.add(scheduleItem)
                }

                val isWakeup = source.readInt() != 0
                val remainPower = source.readInt()
                val isCharging = source.readInt() != 0
                return DoorbellSettingBean(ringVolume, ringType, ringID, ringSchedule, isWakeup, remainPower,
                        isCharging)
            }

            override fun newArray(size: Int): Array<DoorbellSettingBean?> = arrayOfNulls(size)
        }
    }
}
