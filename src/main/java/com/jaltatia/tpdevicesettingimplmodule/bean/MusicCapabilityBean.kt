/*
 * Carries a music feature's limits and current volume through an Android Parcel; the six limits
 * are kept as strings and the volume as an int.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

import android.os.Parcel
import android.os.Parcelable

data class MusicCapabilityBean(
    var musicLibraryNumberMax: String,
    var sheetMusicNumberMax: String,
    var sheetNumberMax: String,
    var sheetNameMax: String,
    var musicNameMax: String,
    var pageNumber: String,
    var volume: Int
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order is six strings, then one int; a new field must go in the same position on the
     * write and read sides, or every later value shifts.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(musicLibraryNumberMax)
        out.writeString(sheetMusicNumberMax)
        out.writeString(sheetNumberMax)
        out.writeString(sheetNameMax)
        out.writeString(musicNameMax)
        out.writeString(pageNumber)
        out.writeInt(volume)
    }

    companion object CREATOR : Parcelable.Creator<MusicCapabilityBean> {
        override fun createFromParcel(parcel: Parcel): MusicCapabilityBean {
            // Each !! expects a non-null string, which holds for parcels made by writeToParcel
            // because all string properties are non-null.
            return MusicCapabilityBean(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,parcel.readString()!!,parcel.readString()!!, parcel.readString()!!,parcel.readInt())
        }

        override fun newArray(size: Int): Array<MusicCapabilityBean?> {
            return arrayOfNulls(size)
        }
    }
}
