/*
 * Parcelable pair of a device id and an error code, written and read by hand so it can travel in
 * Intents and Bundles.
 */
package com.jaltatia.tpdepositimplmodule.bean

import android.os.Parcel
import android.os.Parcelable

data class DepositErrorBean(val deviceId: String, val errorCode: Int): Parcelable {

    /**
     * Fields must be written in the same order createFromParcel reads them back: string first,
     * then int.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(deviceId)
        out.writeInt(errorCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DepositErrorBean> {
        override fun createFromParcel(parcel: Parcel): DepositErrorBean {
            // The `!!` throws if the parcel holds a null string; writeToParcel never writes one,
            // because deviceId is non-null.
            return DepositErrorBean(parcel.readString()!! , parcel.readInt())
        }

        override fun newArray(size: Int): Array<DepositErrorBean?> {
            return arrayOfNulls(size)
        }
    }

}
