package com.jaltatia.tpserviceimplmodule.bean

/**
 * 兑换码请求信息，需带入deviceId， channelId， amount的信息
 */

data class ExchangeCoupon(    //兑换码信息
    val deviceId: String,
    val deviceName: String,
    val deviceType: Int,
    val channelId: Int,
    val amount: Int
)
