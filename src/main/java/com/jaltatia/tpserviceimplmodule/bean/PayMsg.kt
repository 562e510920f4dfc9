package com.jaltatia.tpserviceimplmodule.bean

import com.google.gson.annotations.SerializedName

/**
 * Pay message bean
 *
 */
data class PayMsg(
    val appId: String? = "",
    val sign: String? = "",
    val timeStamp: String? = "",
    val mchId: String? = "",
    val prePayId: String? = "",
    @SerializedName("package")
    val pkg: String? = "",
    val nonceStr: String? = "",
    val bizContent: String? = "",
    val charset: String? = "",
    val signType: String? = ""
)
