/*
 * Holds one coupon record with every field nullable and makes it Parcelable so it can be passed
 * through an Android Parcel. writeToParcel writes the fields in declaration order: each nullable
 * Int gets a 0/1 presence flag first, and each String is written directly. createFromParcel reads
 * them back in exactly that order, so the two methods must change together whenever a field is
 * added, removed or reordered.
 */
package com.jaltatia.tpserviceimplmodule.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 优惠券实体类
 */
data class DiscountCouponBean(
    val id: Int? = null,
    val productId: Int? = null,
    val productName: String? = null,
    val amount: Int? = null,
    val deviceId: String? = null,
    val channelId: Int? = null,
    val couponStatus: String? = null,
    val createTime: String? = null,
    val expireTime: String? = null,
    val usedTime: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, id = 5 writes 1 then 5, while null writes only 0, and the reader then skips
        // the second read.
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(id)
        }
        if (productId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(productId)
        }
        // Strings need no flag, since writeString accepts null and readString gives it back.
        parcel.writeString(productName)
        if (amount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(amount)
        }
        parcel.writeString(deviceId)
        if (channelId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(channelId)
        }
        parcel.writeString(couponStatus)
        parcel.writeString(createTime)
        parcel.writeString(expireTime)
        parcel.writeString(usedTime)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR because the Parcelable framework finds this static field by that name to
     * rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<DiscountCouponBean> {
        override fun createFromParcel(parcel: Parcel): DiscountCouponBean {
            // Nullable ints are written as a presence flag followed by the value
            return DiscountCouponBean(
                parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                parcel.readString(),
                parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                parcel.readString(),
                parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Returns empty slots that the caller fills.
         */
        override fun newArray(size: Int): Array<DiscountCouponBean?> {
            return arrayOfNulls(size)
        }
    }
}
