package com.jaltatia.tpserviceimplmodule.bean

import java.util.ArrayList

/**
 * @property total 总计
 * @property vouchers 优惠券集合
 */
data class GetCouponListResponse(
    val total: Int,
    val vouchers: ArrayList<CouponBean>,
)
