/*
 * Holds one local song's name, path, duration and length, and flattens them into an Android Parcel
 * so the object can travel through Intents or Bundles.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

import android.os.Parcel
import android.os.Parcelable

class LocalSongBean(
    var name: String,
    val path: String,
    val duration: Int,
    val length: Long
) : Parcelable {

    override fun describeContents(): Int {
        return 0;
    }

    /**
     * The fields are written in constructor order, and createFromParcel must read them back in the
     * same order and types.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(path)
        out.writeInt(duration)
        out.writeLong(length)
    }

    companion object CREATOR : Parcelable.Creator<LocalSongBean> {
        override fun createFromParcel(parcel: Parcel): LocalSongBean {
            // Both strings are non-null types when written, so these !! only throw on a parcel
            // written another way.
            return LocalSongBean(parcel.readString()!!, parcel.readString()!!, parcel.readInt(), parcel.readLong())
        }

        override fun newArray(size: Int): Array<LocalSongBean?> {
            return arrayOfNulls(size)
        }
    }
}
