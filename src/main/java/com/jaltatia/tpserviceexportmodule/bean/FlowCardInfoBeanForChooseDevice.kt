/*
 * Extends the card-with-device-ID bean with two mutable flags, isSelected and isSelectable, that
 * carry a selection state alongside the card data. It overrides the inherited properties through
 * its own constructor and passes the same values up to the superclass. Its parcel layout differs
 * from both ancestors because the two flags come first, followed by the shared fields. For that
 * reason it has its own CREATOR and writeToParcel, and these must stay in step with each other.
 */
package com.jaltatia.tpserviceexportmodule.bean

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * @property isSelected true选中 false未选中
 */
@SuppressLint("UnsafeParcelApi")
class FlowCardInfoBeanForChooseDevice(
    var isSelected: Boolean,
    var isSelectable: Boolean,
    override val supplier: String = "",
    override val orientation: Int = 0,
    override val speedLimit: Boolean = false,
    override val hasFreePackage: Boolean = false,
    override val cloudDeviceId: String = "",
    override val errorCode: Int = 0,
    override val iccID: String = "",
    override val isTPCard: Boolean = false,
    override val cardNum: Int = 0,
    override val isCertification: Boolean = false,
    override val deviceCategory: Int = -1,
    override val packageList: ArrayList<FlowPackageInfoBean> = ArrayList(),
    override val bagList: ArrayList<FlowPackageInfoBean> = ArrayList()
) : FlowCardInfoBeanWithDevID(cloudDeviceId,errorCode,supplier,orientation,speedLimit,hasFreePackage,iccID,isTPCard,cardNum,   isCertification,deviceCategory, packageList,bagList) {
    /**
     * This CREATOR hides the inherited one. Data from this class's writeToParcel must be read with
     * it, because the ancestors' readers expect a string first, not two ints.
     */
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FlowCardInfoBeanForChooseDevice> {
            override fun createFromParcel(parcel: Parcel): FlowCardInfoBeanForChooseDevice {
                // Reads mirror writeToParcel field by field. Swapping two reads of the same kind,
                // such as orientation and cardNum, would not throw but would silently mix the
                // values.
                val isSelected= parcel.readInt() != 0
                val isSelectable= parcel.readInt() != 0
                val supplier= parcel.readString()!!
                val orientation= parcel.readInt()
                val speedLimit= parcel.readInt() != 0
                val hasFreePackage= parcel.readInt() != 0
                // Here cloudDeviceId comes after six other fields, whereas the parent's layout
                // starts with it.
                val cloudDeviceId= parcel.readString()!!
                val errorCode= parcel.readInt()
                val iccID= parcel.readString()!!
                val isTPCard= parcel.readInt() != 0
                val cardNum= parcel.readInt()
                val isCertification= parcel.readInt() != 0
                val deviceCategory= parcel.readInt()
                val packageList =
                    List(parcel.readInt()) {
                        FlowPackageInfoBean.CREATOR.createFromParcel(parcel)
                    }
                val bagList = List(parcel.readInt()) {
                    FlowPackageInfoBean.CREATOR.createFromParcel(parcel)
                }
                // Parcel order here matches the constructor's parameter order, so each read value
                // goes to the parameter in the same position.
                return FlowCardInfoBeanForChooseDevice(
                    isSelected,
                    isSelectable,
                    supplier,
                    orientation,
                    speedLimit,
                    hasFreePackage,
                    cloudDeviceId,
                    errorCode,
                    iccID,
                    isTPCard,
                    cardNum,
                    isCertification,
                    deviceCategory,
                    ArrayList(packageList),
                    ArrayList(bagList)
                )
            }

            override fun newArray(size: Int): Array<FlowCardInfoBeanForChooseDevice?> {
                return arrayOfNulls(size)
            }
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
        // The selection flags lead the record so CREATOR rebuilds them first. cardType and
        // useStatus are not written, since the base class always receives empty strings for them
        // along this chain.
        parcel.writeInt(if (isSelected) 1 else 0)
        parcel.writeInt(if (isSelectable) 1 else 0)
        parcel.writeString(supplier)
        parcel.writeInt(orientation)
        parcel.writeInt(if (speedLimit) 1 else 0)
        parcel.writeInt(if (hasFreePackage) 1 else 0)
        parcel.writeString(cloudDeviceId)
        parcel.writeInt(errorCode)
        parcel.writeString(iccID)
        parcel.writeInt(if (isTPCard) 1 else 0)
        parcel.writeInt(cardNum)
        parcel.writeInt(if (isCertification) 1 else 0)
        parcel.writeInt(deviceCategory)
        parcel.writeInt(packageList.size)
        // Each nested record is written by FlowPackageInfoBean itself, so a change to its layout
        // also changes this stream.
        packageList.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeInt(bagList.size)
        bagList.forEach {
            it.writeToParcel(parcel, flags)
        }
    }
}
