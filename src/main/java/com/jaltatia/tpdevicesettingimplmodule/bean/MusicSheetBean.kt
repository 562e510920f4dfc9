/*
 * Describes one music sheet by id, number and an editable name, and can be written to and rebuilt
 * from a Parcel.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

import android.os.Parcel
import android.os.Parcelable

data class MusicSheetBean(
    val sheetId: Int, val number: Int, var name: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0;
    }

    /**
     * Order is sheetId, number, name; reading two ints in swapped order would silently exchange id
     * and number.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(sheetId)
        out.writeInt(number)
        out.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<MusicSheetBean> {
        override fun createFromParcel(parcel: Parcel): MusicSheetBean {
            return MusicSheetBean(parcel.readInt(), parcel.readInt(), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<MusicSheetBean?> {
            return arrayOfNulls(size)
        }
    }
}
