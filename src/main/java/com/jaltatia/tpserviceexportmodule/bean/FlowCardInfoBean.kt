/*
 * Holds a data card's state, passed between Android components as a Parcelable: card identity,
 * supplier, flags, counts, device category and two lists of packages. writeToParcel flattens the
 * fields in a fixed order, and the companion CREATOR reads them back in that same order to build a
 * new instance. The two must change together, or every later field shifts. Properties are open so
 * that subclasses can override them and supply their own parcel layout and CREATOR.
 */
package com.jaltatia.tpserviceexportmodule.bean

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * @Description: iot用的流量卡信息
 * @property iccID       当前流量卡的iccID
 * @property isTPCard    当前流量卡是否为TP流量卡
 * @property supplier    currentCardInfo 当前流量卡的供应商
 * @property isCertification 是否默认已经实名认证 默认false
 * @property cardNum     当前帐号一共拥有多少流量卡
 * @property orientation 当前流量卡的套餐是  上行流量优先使用还是下行流量优先使用
 * @property speedLimit  当前流量卡是否正在流量超限
 * @property hasFreePackage 当前流量卡是否拥有流量包
 * @property bagList        总包
 * @property packageList    子包 流量卡下所有的包
 */
@SuppressLint("UnsafeParcelApi")
open class FlowCardInfoBean(
    open val iccID: String = "",
    open val isTPCard: Boolean = false,
    open val supplier: String = "",
    open val cardType: String = "",
    open val useStatus: String = "",
    open val cardNum: Int = 0,
    open val orientation: Int = 0,
    open val speedLimit: Boolean = false,
    open val hasFreePackage: Boolean = false,
    open val isCertification:Boolean=false,
    /**
     * ipc,NVR,iot,doorbell
     */
    open val deviceCategory: Int=-1,
    open val packageList: ArrayList<FlowPackageInfoBean> = ArrayList(),
    open val bagList : ArrayList<FlowPackageInfoBean> = ArrayList()
) : Parcelable {
    /**
     * Android finds this CREATOR through the static field that JvmField exposes. It only matches
     * data written by this class's writeToParcel, not by a subclass.
     */
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FlowCardInfoBean> {
            override fun createFromParcel(parcel: Parcel): FlowCardInfoBean {
                // Strings are written from non-null properties, so the !! holds for data from
                // writeToParcel. A stream that carried null at this point would throw a
                // NullPointerException.
                val iccID= parcel.readString()!!
                // Booleans travel as ints, 1 or 0 on write, and any non-zero value reads back as
                // true.
                val isTPCard= parcel.readInt() != 0
                val supplier= parcel.readString()!!
                val cardType= parcel.readString()!!
                val useStatus= parcel.readString()!!
                val cardNum= parcel.readInt()
                val orientation= parcel.readInt()
                val speedLimit= parcel.readInt() != 0
                val hasFreePackage= parcel.readInt() != 0
                val isCertification= parcel.readInt() != 0
                val deviceCategory= parcel.readInt()
                // Each list is a count followed by that many package records. A card with 2
                // packages and no bags reads 2, then two records, then 0.
                val packageList=
                    List(parcel.readInt()) {
                        FlowPackageInfoBean.CREATOR.createFromParcel(parcel)
                    }
                val  bagList = List(parcel.readInt()) {
                    FlowPackageInfoBean.CREATOR.createFromParcel(parcel)
                }
                // List() yields a read-only List, so both lists are copied into ArrayList to fit
                // the constructor.
                return FlowCardInfoBean(
                    iccID,
                    isTPCard,
                    supplier,
                    cardType,
                    useStatus,
                    cardNum,
                    orientation,
                    speedLimit,
                    hasFreePackage,
                    isCertification,
                    deviceCategory,
                    ArrayList(packageList),
                    ArrayList(bagList)
                )
            }

            override fun newArray(size: Int): Array<FlowCardInfoBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
        parcel.writeString(iccID)
        parcel.writeInt(if (isTPCard) 1 else 0)
        parcel.writeString(supplier)
        parcel.writeString(cardType)
        parcel.writeString(useStatus)
        parcel.writeInt(cardNum)
        parcel.writeInt(orientation)
        parcel.writeInt(if (speedLimit) 1 else 0)
        parcel.writeInt(if (hasFreePackage) 1 else 0)
        parcel.writeInt(if (isCertification) 1 else 0)
        parcel.writeInt(deviceCategory)
        // The size must come before the elements, because the reader uses it to know how many
        // FlowPackageInfoBean records to pull before the bag list starts.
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
