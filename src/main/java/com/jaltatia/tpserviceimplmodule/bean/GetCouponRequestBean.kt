package com.jaltatia.tpserviceimplmodule.bean

import java.util.ArrayList

/**
 * @property start 偏移量
 * @property limit 限制条数
 * @property voucherType 优惠券类型, 优惠券类型，云空间为cloudstorage (固定)
 * @property status 状态, ['valid'-可用, 'past'-过期, 'used'-已使用, 'userd'-赠送]
 * 可组合使用,例如['valid','past']
 */
data class GetCouponRequestBean(
    val start: Int,
    val limit: Int,
    val status: ArrayList<String>,
    val voucherType: String = "cloudstorage",
)
