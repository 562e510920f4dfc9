/*
 * Parcelable tag record with all-nullable fields, where writeToParcel and CREATOR share one
 * layout: the name string first, then for each numeric field an int flag, 0 for null or 1 followed
 * by the value.
 */
package com.jaltatia.tplibcomm.bean

import android.os.Parcel
import android.os.Parcelable

data class DalraNiaTagInfo(
    val tagName: String? = null,
    val tagId: Long? = null,
    val order: Int? = null,
    val tagCount: Long? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(tagName)
        // The flag lets the reader tell null from a real value, so tagId 5 with order null writes
        // 1, 5L, 0.
        if (tagId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(tagId)
        }

        if (order == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(order)
        }
        if (tagCount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(tagCount)
        }

    }

    companion object CREATOR : Parcelable.Creator<DalraNiaTagInfo> {
        override fun createFromParcel(parcel: Parcel): DalraNiaTagInfo {
            return DalraNiaTagInfo(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<DalraNiaTagInfo?> {
            return arrayOfNulls(size)
        }
    }
}
