/*
 * Per-channel selection and activation state that can travel in an Android Parcel; writeToParcel
 * and createFromParcel must keep the same field order.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean

import android.os.Parcel
import android.os.Parcelable

data class NVRActivateChmBean(
    var isSelected: Boolean,
    val channelId: Int,
    var status: Int,
    var isSupportActivate: Boolean = false
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Booleans are written as the ints 1 or 0, and the reader treats any non-zero value as
        // true.
        parcel.writeInt(if (isSelected) 1 else 0)
        parcel.writeInt(channelId)
        parcel.writeInt(status)
        parcel.writeInt(if (isSupportActivate) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the static CREATOR field by name, so the companion object must keep this
     * name.
     */
    companion object CREATOR : Parcelable.Creator<NVRActivateChmBean> {
        override fun createFromParcel(parcel: Parcel): NVRActivateChmBean {
            return NVRActivateChmBean(
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<NVRActivateChmBean?> {
            return arrayOfNulls(size)
        }
    }

}
