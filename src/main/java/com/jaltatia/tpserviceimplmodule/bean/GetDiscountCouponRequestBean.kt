package com.jaltatia.tpserviceimplmodule.bean

import java.util.ArrayList

/**
 *
 * galaxy-API 优惠券的请求体
 *
 * @property status 状态, ['valid'-可用, 'past'-过期, 'used'-已使用, 'userd'-赠送]，可组合使用,
 * 例如['valid','past']
 */
data class GetDiscountCouponRequestBean(
    val status: ArrayList<String>? = null,
)
