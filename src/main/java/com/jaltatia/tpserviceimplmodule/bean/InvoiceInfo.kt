package com.jaltatia.tpserviceimplmodule.bean

/**
 * All fields are non-null with empty or zero defaults, so a missing value reads as "" or 0, never
 * null.
 */
data class InvoiceInfo(
    val invoiceType: Int = 0,
    val title: String = "",//发票抬头信息
    val taxpayerId: String = "",//纳税人识别码
    val company: String = "",
    val address: String = "",// 单位地址,
    val phone: String = "", // 单位电话/个人手机号
    val bankName: String = "",// 银行/支付宝账户名
    val bankAccount: String = "", // 银行/支付宝账户
    val state: Int = 0, //0,已修改未向用户邮寄  1，已向用户邮寄
    //下面两个参数在已向用户邮寄状态时才有
    val deliveryOrderId: String = "",   // 邮寄订单id
    val deliveryName: String = "",      // 物流类型
)
