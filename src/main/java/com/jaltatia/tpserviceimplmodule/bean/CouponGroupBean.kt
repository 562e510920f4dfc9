/*
 * Groups the coupons of one device and product, turns a coupon's status string into an integer
 * status, and drives an expandable, paged list. setCouponGroupInfo(CouponBean) copies a coupon's
 * header fields and appends the coupon, while addCouponInfo only appends. getShowCouponInfos reads
 * isExpand and page to choose the slice to show, and collapsing the group resets page to 1.
 * Parceling writes the header, then a coupon count, then each coupon through CouponBean's own
 * writer.
 */
package com.jaltatia.tpserviceimplmodule.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 单个设备对应的优惠券分组信息
 *
 * status 的值:
 * 0  -   未使用
 * 1  -   已使用
 * 2  -   已过期
 * 3  -   其他
 */
data class CouponGroupBean(
        var productId: Int = 59,
        var productName: String? = null,
        var status: Int = 3,
        var deviceId: String? = null,
        var channelId: Int = 0,
        var expireTime: String? = null,
        var usedTime: String? = null,
        val couponList: MutableList<CouponBean> = mutableListOf()
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CouponGroupBean> {
            override fun createFromParcel(parcel: Parcel): CouponGroupBean {
                // Starts from a default instance and overwrites each field in the order
                // writeToParcel writes them; isExpand and page are not parceled, so a rebuilt
                // group is collapsed and on page 1.
                val bean = CouponGroupBean();
                bean.productId = parcel.readInt()
                bean.productName = parcel.readString()
                bean.status = parcel.readInt()
                bean.deviceId = parcel.readString()
                bean.channelId = parcel.readInt()
                bean.expireTime = parcel.readString()
                bean.usedTime = parcel.readString()

                // The count written before the coupons tells how many CouponBean records follow,
                // and each one is read with CouponBean.CREATOR from the same parcel.
                val couponSize = parcel.readInt()
                val list = mutableListOf<CouponBean>()
                for (i in 0 until couponSize) {
                    list.add(CouponBean.CREATOR.createFromParcel(parcel))
                }
                bean.couponList.addAll(list)

                return bean
            }

            override fun newArray(size: Int): Array<CouponGroupBean?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * 分页加载每个 item 显示的优惠券数量
         */
        const val PAGE_SIZE = 20
    }

    /**
     * 是否对列表进行了展开，此变量会在 getShowCouponInfos() 方法中起作用
     * 默认为未展开状态
     */
    var isExpand: Boolean = false
        set(value) {
            field = value
            if (!value) {
                // 设置收起状态的时候同时把 page 置为第一页
                page = 1
            }
        }

    /**
     * 当前显示的优惠信息的页码数
     * 每页显示 PAGE_SIZE 条优惠信息
     */
    var page = 1

    /**
     * 是否需要展示加载更多
     */
    fun isNeedLoadMore(): Boolean{
        // True when coupons remain beyond the pages shown so far: with 45 coupons, page 2 gives 45
        // > 40, so more can load, and page 3 gives 45 > 60, which is false.
        return getCouponCount() > page * PAGE_SIZE
    }

    /**
     * 添加一个优惠券信息
     */
    fun addCouponInfo(coupon: CouponBean) {
        couponList.add(coupon)
    }

    /**
     * 构造优惠券分组信息
     */
    fun setCouponGroupInfo(coupon: CouponBean) {
        this.productId = coupon.productId
        this.productName = coupon.productName
        // Any other string, including CouponBean's default "INVALID", maps to 3.
        this.status = when (coupon.status) {
            "UNUSED" -> 0
            "USED" -> 1
            "EXPIRED" -> 2
            else -> 3
        }
        this.deviceId = coupon.deviceId
        this.channelId = coupon.channelId
        this.expireTime = coupon.expireTime
        this.usedTime = coupon.usedTime
        // Unlike the group overload below, this one also appends the coupon, so calling it once
        // per coupon leaves the header fields describing the last coupon.
        couponList.add(coupon)
    }

    /**
     * 构造优惠券分组信息
     */
    fun setCouponGroupInfo(couponGroup: CouponGroupBean) {
        // Copies only the header fields; the source group's coupons are not added to this list.
        this.productId = couponGroup.productId
        this.productName = couponGroup.productName
        this.status = couponGroup.status
        this.deviceId = couponGroup.deviceId
        this.channelId = couponGroup.channelId
        this.expireTime = couponGroup.expireTime
        this.usedTime = couponGroup.usedTime
    }

    /**
     * 获取当前优惠券分组所对应的优惠券数量
     */
    fun getCouponCount(): Int {
        return couponList.size
    }

    /**
     * 获取可显示的优惠券列表，这些优惠券数据包括了是否处于勾选状态等信息
     */
    fun getCouponInfos(): List<CouponBean> {
        return couponList
    }

    /**
     * 设置当前分组的优惠券勾选状态
     */
    fun setCheckSate(check: Boolean) {
        couponList.forEach {
            it.isChecked = check
        }
    }

    /**
     * 获取当前分组的优惠券全选状态
     */
    fun getCheckSate(): Boolean {
        // An empty group reports true, because the loop finds no unchecked coupon.
        couponList.forEach {
            if (!it.isChecked) {
                return false
            }
        }
        return true
    }

    /**
     * 获取用于展示给用户的优惠券列表信息
     * 默认只展示一张，其余隐藏起来，由 isExpand 来控制
     */
    fun getShowCouponInfos(): List<CouponBean> {
        return if (isExpand) {
            if (isNeedLoadMore()) {
                // subList returns a view backed by couponList, not a copy: with 45 coupons on page
                // 2 it shows indices 0 to 39.
                couponList.subList(0, page * PAGE_SIZE)
            } else {
                couponList
            }
        } else {    // 如果没有展开
            if (couponList.size > 0) {
                // A collapsed group shows at most its first coupon, as a one-element list.
                arrayOf(couponList[0]).asList()
            } else {
                couponList
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(productId)
        parcel.writeString(productName)
        parcel.writeInt(status)
        parcel.writeString(deviceId)
        parcel.writeInt(channelId)
        parcel.writeString(expireTime)
        parcel.writeString(usedTime)

        parcel.writeInt(couponList.size)
        couponList.forEach {
            it.writeToParcel(parcel, flags)
        }
    }
}
