/*
 * Carries an upgrade package's product and duration fields across Parcel boundaries and renders
 * the service duration with a unit suffix looked up in UNIT_STR_MAP.
 */
package com.jaltatia.tpserviceexportmodule.bean

import android.os.Parcel
import android.os.Parcelable

data class UpgradePackageInfo(
        val productId: Int,
        val productName: String,
        val serviceDuration: Int,
        val serviceDurationUnit: String,
        val fileDuration: Int
): Parcelable{

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in createFromParcel: int, string, int, string,
     * int.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeInt(productId)
            writeString(productName)
            writeInt(serviceDuration)
            writeString(serviceDurationUnit)
            writeInt(fileDuration)
        }
    }

    companion object CREATOR : Parcelable.Creator<UpgradePackageInfo> {

        /**
         * The two string reads are asserted non-null, so a null string in the parcel throws
         * NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel) = parcel.run {
            UpgradePackageInfo(
                readInt(),
                readString()!!,
                readInt(),
                readString()!!,
                readInt()
            )
        }

        override fun newArray(size: Int): Array<UpgradePackageInfo?> {
            return arrayOfNulls(size)
        }
    }

    fun getFormatDurationStr(): String {
        // A duration of 3 with unit "M" gives "3" followed by the "M" suffix; an unknown or empty
        // unit gives "".
        return UNIT_STR_MAP[serviceDurationUnit]?.run {
            "$serviceDuration${this}"
        }?:""
    }

}
