/*
 * Carries a nullable token and expiry string, plus a long time value that defaults to null.
 */
package com.jaltatia.tpnetworkutil.bean

data class CloudRefreshTokenResponseBean(val token: String?,
                                         val refreshTokenExpireTime: String?,
                                         val realNameAuthTime: Long? = null)
