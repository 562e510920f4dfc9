/*
 * Pairs a music id with its name and makes the pair Parcelable, so it can be written to and
 * rebuilt from a Parcel.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

import android.os.Parcel
import android.os.Parcelable

data class MusicBean(
    val musicId: Int, val name: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(musicId)
        out.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<MusicBean> {
        override fun createFromParcel(parcel: Parcel): MusicBean {
            // Reads the int first and then the name, mirroring writeToParcel; the name was written
            // non-null.
            return MusicBean(parcel.readInt(), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<MusicBean?> {
            return arrayOfNulls(size)
        }
    }
}
