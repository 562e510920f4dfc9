/*
 * Identifies one music entry in a sheet by sheet id, music id and name, and is Parcelable so it
 * can travel in an Intent or Bundle. Equality and hashing use all three values.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

import android.os.Parcel
import android.os.Parcelable

data class SheetMusicBean(
    val sheetId: Int,
    val musicId: Int,
    val name: String
) : Parcelable {
    override fun toString(): String {
        return "SheetMusicBean(sheetId=$sheetId, musicId=$musicId, name=$name)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SheetMusicBean) return false

        if (sheetId != other.sheetId) return false
        if (musicId != other.musicId) return false
        if (name != other.name) return false

        return true
    }

    /**
     * For example, sheetId 1, musicId 2 and an empty name give 31 * (31 * 1 + 2) + 0 = 1023.
     */
    override fun hashCode(): Int {
        var result = sheetId
        result = 31 * result + musicId
        result = 31 * result + name.hashCode()
        return result
    }

    /**
     * Writes two ints and then the name; createFromParcel reads them back in exactly this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(sheetId)
        parcel.writeInt(musicId)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SheetMusicBean> {
        override fun createFromParcel(parcel: Parcel): SheetMusicBean {
            return SheetMusicBean(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<SheetMusicBean?> {
            return arrayOfNulls(size)
        }
    }
}
