/*
 * Parcelable bean for Bluetooth settings, read by Gson from the keys enable and bt_name. The raw
 * strings stay private, and enable and name are derived from them on each access. Parceling writes
 * and reads the two raw strings in the same order.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.jaltatia.text.string.decodeToUTF8

data class BlueToothInfo(@SerializedName("enable") private val btEnable: String?, @SerializedName("bt_name") private val btName: String?) :
    Parcelable {

    /**
     * True only for the exact string "on"; null, "off" or "ON" give false.
     */
    val enable: Boolean
        get() = btEnable == "on"

    val name: String
        get() {
            return btName?.decodeToUTF8()?: ""
        }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(btEnable)
            writeString(btName)
        }
    }

    /**
     * The named companion object serves as the required CREATOR, reading btEnable and then btName.
     */
    companion object CREATOR : Parcelable.Creator<BlueToothInfo> {
        override fun createFromParcel(parcel: Parcel): BlueToothInfo {
            return BlueToothInfo(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<BlueToothInfo?> {
            return arrayOfNulls(size)
        }
    }

}
