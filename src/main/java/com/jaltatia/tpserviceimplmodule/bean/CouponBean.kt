/*
 * Coupon record that Gson fills from JSON keys such as "voucherId" and that is passed between
 * Android components as a Parcelable. The Parcel constructor reads the twelve constructor fields
 * in exactly the order writeToParcel writes them, so the two must change together. The isChecked
 * selection flag sits outside the constructor, so it is not parceled and takes no part in equals,
 * hashCode or copy.
 */
package com.jaltatia.tpserviceimplmodule.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CouponBean(
        @SerializedName("voucherId")
        val couponId: String? = null,
        @SerializedName("productId")
        val productId: Int = 0,
        @SerializedName("productName")
        val productName: String? = null,
        @SerializedName("deviceId")
        var deviceId: String = "",
        @SerializedName("deviceName")
        var deviceName: String = "",
        @SerializedName("channelId")
        var channelId: Int = 0,
        var deviceType: Int = 0,
        @SerializedName("status")
        val status: String = "INVALID",
        @SerializedName("createTime")
        val createTime: String? = null,
        @SerializedName("expireTime")
        val expireTime: String? = null,
        @SerializedName("usedTime")
        val usedTime: String? = null,
        var amount: Int = 1
) : Parcelable {
    /**
     * Selection flag set by CouponGroupBean.setCheckSate; a coupon rebuilt from a Parcel always
     * starts unchecked.
     */
    var isChecked = false

    /**
     * The non-null assertions on deviceId, deviceName and status hold for parcels made by
     * writeToParcel, because those properties are non-null Strings and are never written as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt()) {
    }

    /**
     * Field order here is the wire format, and CouponGroupBean calls this method directly to place
     * coupons inside its own parcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(couponId)
        parcel.writeInt(productId)
        parcel.writeString(productName)
        parcel.writeString(deviceId)
        parcel.writeString(deviceName)
        parcel.writeInt(channelId)
        parcel.writeInt(deviceType)
        parcel.writeString(status)
        parcel.writeString(createTime)
        parcel.writeString(expireTime)
        parcel.writeString(usedTime)
        parcel.writeInt(amount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CouponBean> {
            override fun createFromParcel(parcel: Parcel): CouponBean {
                return CouponBean(parcel)
            }

            override fun newArray(size: Int): Array<CouponBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
