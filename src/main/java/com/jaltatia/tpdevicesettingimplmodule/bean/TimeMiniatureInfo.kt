/*
 * Keeps two flags: whether time miniature is on and whether its video reminder is on.
 * updateTimeMiniatureInfo sets both together. The class passes them through a Parcel as two ints.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

import android.os.Parcel
import android.os.Parcelable

data class TimeMiniatureInfo(
    var isTimeMiniatureOn: Boolean = false,
    var isTimeMiniatureVideoRemindOn: Boolean = false
) : Parcelable {
    fun updateTimeMiniatureInfo(isTimeMiniatureOn: Boolean, isTimeMiniatureVideoRemindOn: Boolean) {
        this.isTimeMiniatureOn = isTimeMiniatureOn
        this.isTimeMiniatureVideoRemindOn = isTimeMiniatureVideoRemindOn
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Each boolean is written as 1 or 0, in the same order createFromParcel reads them.
        out.writeInt(if (isTimeMiniatureOn) 1 else 0)
        out.writeInt(if (isTimeMiniatureVideoRemindOn) 1 else 0)
    }

    class Creator : Parcelable.Creator<TimeMiniatureInfo> {
        override fun createFromParcel(parcel: Parcel): TimeMiniatureInfo {
            // Any nonzero int reads as true, so a written 1 comes back true and a written 0 comes
            // back false.
            return TimeMiniatureInfo(
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<TimeMiniatureInfo?> {
            return Array(size) { null }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TimeMiniatureInfo> = Creator()
    }
}
