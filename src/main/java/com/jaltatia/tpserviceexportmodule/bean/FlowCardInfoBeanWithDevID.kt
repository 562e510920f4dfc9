/*
 * Adds a cloud device ID and an error code to the base card bean, with its own parcel layout that
 * starts with those two fields. The constructor forwards the shared values to FlowCardInfoBean and
 * passes empty strings for cardType and useStatus, which this layout never writes. CREATOR reads
 * exactly what writeToParcel writes, in the same order, and describeContents is inherited.
 */
package com.jaltatia.tpserviceexportmodule.bean

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * deviceCategory is overridden, so its getter returns the constructor value even though -1 is
 * handed to the superclass constructor.
 */
@SuppressLint("UnsafeParcelApi")
open class FlowCardInfoBeanWithDevID(
    open val cloudDeviceId: String="",
    open val errorCode: Int=0,
    override val supplier: String = "",
    override val orientation: Int = 0,
    override val speedLimit: Boolean = false,
    override val hasFreePackage: Boolean = false,
    override val iccID: String = "",
    override val isTPCard: Boolean = false,
    override val cardNum: Int = 0,
    override val isCertification: Boolean=false,
    override val deviceCategory: Int = -1,
    override val packageList: ArrayList<FlowPackageInfoBean> = ArrayList(),
    override val bagList: ArrayList<FlowPackageInfoBean> = ArrayList()
): FlowCardInfoBean(iccID,isTPCard,supplier,"","",cardNum,orientation,speedLimit,hasFreePackage,isCertification,-1,packageList,bagList) {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FlowCardInfoBeanWithDevID> {
            override fun createFromParcel(parcel: Parcel): FlowCardInfoBeanWithDevID {
                // Because this layout leads with cloudDeviceId and errorCode, a stream from this
                // writer cannot be read by FlowCardInfoBean.CREATOR, whose first string is iccID.
                val cloudDeviceId = parcel.readString()!!
                val errorCode = parcel.readInt()
                val supplier = parcel.readString()!!
                val orientation = parcel.readInt()
                val speedLimit = parcel.readInt() != 0
                val hasFreePackage = parcel.readInt() != 0
                val iccID = parcel.readString()!!
                val isTPCard = parcel.readInt() != 0
                val cardNum = parcel.readInt()
                val isCertification = parcel.readInt() != 0
                val deviceCategory = parcel.readInt()
                // Two count-prefixed lists follow, packages before bags. An empty list takes up
                // only its count, 0.
                val packageList =
                    List(parcel.readInt()) {
                        FlowPackageInfoBean.CREATOR.createFromParcel(parcel)
                    }
                val  bagList = List(parcel.readInt()) {
                    FlowPackageInfoBean.CREATOR.createFromParcel(parcel)
                }
                // Parcel order equals constructor order here, so each value read maps to the
                // parameter in the same position.
                return FlowCardInfoBeanWithDevID(
                    cloudDeviceId,
                    errorCode,
                    supplier,
                    orientation,
                    speedLimit,
                    hasFreePackage,
                    iccID,
                    isTPCard,
                    cardNum,
                    isCertification,
                    deviceCategory,
                    ArrayList(packageList),
                    ArrayList(bagList)
                )
            }

            override fun newArray(size: Int): Array<FlowCardInfoBeanWithDevID?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The field order here defines the wire format. Any field added must be read at the same point
     * in CREATOR, or every later read shifts.
     */
    override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
        parcel.writeString(cloudDeviceId)
        parcel.writeInt(errorCode)
        parcel.writeString(supplier)
        parcel.writeInt(orientation)
        parcel.writeInt(if (speedLimit) 1 else 0)
        parcel.writeInt(if (hasFreePackage) 1 else 0)
        parcel.writeString(iccID)
        parcel.writeInt(if (isTPCard) 1 else 0)
        parcel.writeInt(cardNum)
        parcel.writeInt(if (isCertification) 1 else 0)
        parcel.writeInt(deviceCategory)
        parcel.writeInt(packageList.size)
        packageList.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeInt(bagList.size)
        bagList.forEach {
            it.writeToParcel(parcel, flags)
        }
    }
}
