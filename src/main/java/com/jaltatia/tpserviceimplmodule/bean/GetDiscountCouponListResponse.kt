package com.jaltatia.tpserviceimplmodule.bean

import java.util.ArrayList

/**
 *
 * galaxy-API 优惠券列表返回体
 *
 * @property total 总数
 * @property couponList 优惠券列表
 */
data class GetDiscountCouponListResponse(
    val total: Int? = null,
    val couponList: ArrayList<DiscountCouponBean>? = null,
)
