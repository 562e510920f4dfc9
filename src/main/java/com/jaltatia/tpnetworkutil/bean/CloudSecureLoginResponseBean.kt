/*
 * Holds a token with optional contact, auth-time and refresh fields; the last three default to
 * null.
 */
package com.jaltatia.tpnetworkutil.bean

data class CloudSecureLoginResponseBean(
    val token: String,
    val email: String?,
    val mobile: String?,
    val realNameAuthTime: Long? = null,
    val refreshToken: String? = null,
    val refreshTokenExpireTime: String? = null
)
