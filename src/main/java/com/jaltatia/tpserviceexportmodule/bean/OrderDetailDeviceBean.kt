/*
 * Describes one device in an order detail: its name and whether opening succeeded. It can be
 * parcelled between components and compared, so sorting puts successful devices first.
 */
package com.jaltatia.tpserviceexportmodule.bean

import android.os.Parcel
import android.os.Parcelable

data class OrderDetailDeviceBean(val deviceName: String?, val isOpenSuccess: Boolean = true) :
    Parcelable, Comparable<OrderDetailDeviceBean> {

    /**
     * These tip flags sit outside the primary constructor, so they are not parcelled and take no
     * part in equals, hashCode or copy. A rebuilt instance starts with both false.
     */
    var isShowFailTip: Boolean = false
    var isShowSuccessTip: Boolean = false

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt() != 0
    ) {
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(deviceName)
        out.writeInt(if (isOpenSuccess) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderDetailDeviceBean> {
        override fun createFromParcel(parcel: Parcel): OrderDetailDeviceBean {
            return OrderDetailDeviceBean(parcel)
        }

        override fun newArray(size: Int): Array<OrderDetailDeviceBean?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Orders by isOpenSuccess alone, with true before false. For example, a successful device
     * compared with a failed one gives -1. Two devices with the same flag give 0 whatever their
     * names, so a stable sort keeps their relative order.
     */
    override fun compareTo(other: OrderDetailDeviceBean): Int {
        return when {
            isOpenSuccess && !other.isOpenSuccess -> {
                -1
            }
            !isOpenSuccess && other.isOpenSuccess -> {
                1
            }
            else -> 0
        }
    }
}
