/*
 * Describes one SIM card slot (its position, kind, whether a card is inserted and in use, plus its
 * flow card data) and makes it Parcelable so it can be passed between components. writeToParcel
 * and CREATOR.createFromParcel must handle the fields in the same order, because a Parcel is read
 * back sequentially.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBean

data class SIMCardInfoBean(
    var cardIndex: Int = 0, // 卡位
    var type: String = "",
    var slotInsert: Boolean = false,            // 是否插入卡
    var inUse: Boolean = false,                 // 是否在用
    var flowCardInfoBean: FlowCardInfoBean = FlowCardInfoBean()
) : Parcelable {
    /**
     * True only when type is exactly "builtin" (case-sensitive), so the default empty type makes
     * both this and isExternalCard false.
     */
    fun isBuiltinCard(): Boolean {
        return TextUtils.equals(type, "builtin")
    }

    fun isExternalCard(): Boolean{
        return TextUtils.equals(type, "external")
    }

    override fun toString(): String {
        return "SIMCardInfoBean(cardIndex=$cardIndex, type=$type, slotInsert=$slotInsert, inUse=$inUse" +
                ", flowCardInfoBean=$flowCardInfoBean)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SIMCardInfoBean) return false

        if (cardIndex != other.cardIndex) return false
        if (type != other.type) return false
        if (slotInsert != other.slotInsert) return false
        if (inUse != other.inUse) return false
        if (flowCardInfoBean != other.flowCardInfoBean) return false

        return true
    }

    override fun hashCode(): Int {
        var result = cardIndex.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + (if (slotInsert) 1 else 0)
        result = 31 * result + (if (inUse) 1 else 0)
        result = 31 * result + flowCardInfoBean.hashCode()
        return result
    }

    /**
     * The write order is index, type, the two flags as 1/0 ints, then the nested FlowCardInfoBean.
     * Any added or moved field needs the same change in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(cardIndex)
        parcel.writeString(type)
        parcel.writeInt(if (slotInsert) 1 else 0)
        parcel.writeInt(if (inUse) 1 else 0)
        parcel.writeParcelable(flowCardInfoBean, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SIMCardInfoBean> {
        /**
         * Arguments are evaluated left to right, so they line up with the write order. Each int
         * flag becomes true when nonzero, and this class's loader is used to instantiate the
         * nested FlowCardInfoBean.
         */
        override fun createFromParcel(parcel: Parcel): SIMCardInfoBean {
            return SIMCardInfoBean(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readParcelable<FlowCardInfoBean>(SIMCardInfoBean::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<SIMCardInfoBean?> {
            return arrayOfNulls(size)
        }
    }
}
