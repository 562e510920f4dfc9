/*
 * Holds one media item's id, path, name, date added, type, MIME type, size and duration as a
 * Parcelable, so Android can pass it between components; writeToParcel flattens the fields in a
 * fixed order and the CREATOR companion rebuilds an instance by reading them back in that order.
 */
package com.jaltatia.filemanager

import android.os.Parcel
import android.os.Parcelable

data class MultiMediaBean(
    val id:Long,
    val path:String,
    val name:String,
    val dateAdded:Long,
    val mediaType:Int,
    val mimeType:String,
    val size:Long,
    val duration:Long
):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The parcel carries no field tags, so this write order must match the read order in
     * createFromParcel exactly; swapping two writes corrupts every later read.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(path)
        out.writeString(name)
        out.writeLong(dateAdded)
        out.writeInt(mediaType)
        out.writeString(mimeType)
        out.writeLong(size)
        out.writeLong(duration)
    }

    companion object CREATOR : Parcelable.Creator<MultiMediaBean> {
        override fun createFromParcel(parcel: Parcel): MultiMediaBean {
            return MultiMediaBean(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<MultiMediaBean?> {
            return arrayOfNulls(size)
        }
    }

}
