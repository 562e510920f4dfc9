/*
 * Parcelable bean for a Bluetooth connection status and device name, read by Gson from the keys
 * status and dev_name. writeToParcel writes a presence flag, then the optional status, then the
 * raw name. CREATOR reads them back in that same order. getName decodes the stored name on each
 * call.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.jaltatia.text.string.decodeToUTF8

data class BlueToothConnectInfo(@SerializedName("status") val status: Int?, @SerializedName("dev_name") val devName: String?) :
    Parcelable {
    fun getName(): String {
        // A null devName yields an empty string rather than null.
        return devName?.decodeToUTF8()?: ""
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // Presence marker, then the value when present
            if (status == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(status)
            }
            writeString(devName)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BlueToothConnectInfo> = object : Parcelable.Creator<BlueToothConnectInfo> {
            override fun createFromParcel(parcel: Parcel): BlueToothConnectInfo {
                // Reads must mirror writeToParcel: flag first, then status only if the flag is
                // non-zero, then the name; status 3 goes out as 1, 3.
                return BlueToothConnectInfo(if (parcel.readInt() == 0) null else parcel.readInt(), parcel.readString())
            }

            override fun newArray(size: Int): Array<BlueToothConnectInfo?> = arrayOfNulls(size)
        }
    }
}
