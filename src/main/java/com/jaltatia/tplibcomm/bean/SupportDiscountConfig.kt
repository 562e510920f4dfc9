/*
 * Two nullable Int flags that default to -1 when omitted.
 */
package com.jaltatia.tplibcomm.bean

data class SupportDiscountConfig(
    //是否支持节假日报价，默认不支持
    val holidayEnable:Int? = -1,
    //是否开启自购权限，默认不开启
    val purchaseEnable: Int?=-1
)
