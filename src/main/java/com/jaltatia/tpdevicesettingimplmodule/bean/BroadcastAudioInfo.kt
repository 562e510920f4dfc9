/*
 * Identifies a broadcast audio clip by id and name and parcels it as two strings, audioId then
 * audioName. BroadcastAssistantBean writes these strings inline inside its own parcel.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

import android.os.Parcel
import android.os.Parcelable

data class BroadcastAudioInfo(var audioId: String, val audioName: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(audioId)
        out.writeString(audioName)
    }

    companion object CREATOR : Parcelable.Creator<BroadcastAudioInfo> {
        override fun createFromParcel(parcel: Parcel): BroadcastAudioInfo {
            // Reads in write order, and a null string throws here.
            return BroadcastAudioInfo(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<BroadcastAudioInfo?> {
            return arrayOfNulls(size)
        }
    }
}
