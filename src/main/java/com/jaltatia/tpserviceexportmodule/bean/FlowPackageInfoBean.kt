/*
 * Holds one data-plan package's sizes, dates and flags so it can pass between Android components
 * as a Parcelable. writeToParcel flattens all fifteen properties in declaration order. The Parcel
 * constructor, reached through CREATOR, reads them back in that same order, so both lists must
 * change together.
 */
package com.jaltatia.tpserviceexportmodule.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 流量套餐卡信息
 */
data class FlowPackageInfoBean(
    val packageName: String = "",
    val packageId: Int = 0,
    val packageType: String = "",
    val packageSize: Double = 0.0,
    val usedFlowSize: Double = 0.0,
    val remainFlowSize: Double = 0.0,
    var startDate: String = "",
    val endDate: String = "",
    val number: Int = 1,
    val bindId: String = "",
    val packageStatus: Int = 1,
    val isMonthlySubscription: Boolean = false,
    val renewDate: String = "",
    val isAppSpecificPackage: Boolean = false,
    val isLifeTimePackage: Boolean = false,
) : Parcelable {

    /**
     * Values are read by position, so any difference in order or type from writeToParcel would
     * shift values into the wrong properties. Every String property is non-nullable, so each is
     * written non-null, which the non-null assertions depend on.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt(),
        (parcel.readInt() != 0),
        parcel.readString()!!,
        (parcel.readInt() != 0),
        (parcel.readInt() != 0),
    )

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(packageName)
        out.writeInt(packageId)
        out.writeString(packageType)
        out.writeDouble(packageSize)
        out.writeDouble(usedFlowSize)
        out.writeDouble(remainFlowSize)
        out.writeString(startDate)
        out.writeString(endDate)
        out.writeInt(number)
        out.writeString(bindId)
        out.writeInt(packageStatus)
        // Booleans travel as ints, with 1 for true and 0 for false. The constructor treats any
        // nonzero value as true.
        out.writeInt(if (isMonthlySubscription) 1 else 0)
        out.writeString(renewDate)
        out.writeInt(if (isAppSpecificPackage) 1 else 0)
        out.writeInt(if (isLifeTimePackage) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this companion by the name CREATOR to rebuild instances. newArray returns an
     * array of nulls.
     */
    companion object CREATOR : Parcelable.Creator<FlowPackageInfoBean> {
        override fun createFromParcel(parcel: Parcel): FlowPackageInfoBean {
            return FlowPackageInfoBean(parcel)
        }

        override fun newArray(size: Int): Array<FlowPackageInfoBean?> {
            return arrayOfNulls(size)
        }
    }
}
