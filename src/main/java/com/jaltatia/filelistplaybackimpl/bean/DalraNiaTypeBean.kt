/*
 * Carries a type string and its integer subtypes across an Android Parcel; writeToParcel and
 * createFromParcel must use one order: string, count, then each integer.
 */
package com.jaltatia.filelistplaybackimpl.bean

import android.os.Parcel
import android.os.Parcelable

data class DalraNiaTypeBean(val type: String = "", val subType: ArrayList<Int> = ArrayList()) : Parcelable {
    companion object CREATOR : Parcelable.Creator<DalraNiaTypeBean> {
        override fun createFromParcel(parcel: Parcel): DalraNiaTypeBean {
            // The !! throws NullPointerException if the parcel holds a null string here.
            val type = parcel.readString()!!
            val subTypeSize = parcel.readInt()
            val subType = ArrayList<Int>(subTypeSize)
            for (i in 0 until subTypeSize) {
                subType.add(parcel.readInt())
            }
            return DalraNiaTypeBean(type, subType)
        }

        override fun newArray(size: Int): Array<DalraNiaTypeBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type)
        // The count comes before the ints; e.g. [4,7] writes 2,4,7, and an empty list writes only
        // 0.
        out.writeInt(subType.size)
        subType.forEach {
            out.writeInt(it)
        }
    }
}
