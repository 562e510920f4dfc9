package com.jaltatia.tpserviceimplmodule.bean

import java.util.ArrayList

/**
 * 兑换码请求接口实体类
 */
data class ExchangeCouponRequestBean(
    val productId: Int,
    val exchangeList: ArrayList<ExchangeCoupon>
)
