/*
 * Holds a required token plus optional identity fields, each defaulting to null.
 */
package com.jaltatia.tpnetworkutil.bean

data class CloudWechatLoginResponseBean(
    val token: String,
    val unionId: String? = null,
    val mobile: String? = null,
    val email: String? = null,
    val realNameAuthTime: Long? = null
)
