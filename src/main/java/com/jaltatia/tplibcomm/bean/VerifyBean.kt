/*
 * Phone number and verification code, both nullable and defaulting to null.
 */
package com.jaltatia.tplibcomm.bean

data class VerifyBean(
    /*手机号码*/
    val uPhone: String? = null,

    /*验证码*/
    val vCode: String? = null,
)
