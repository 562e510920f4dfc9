/*
 * Mutable holder for an account's credentials, tokens and profile fields. Strings default to
 * empty, flags to false, the refresh expiry to null and lastLoginTime to -1.
 */
package com.jaltatia.tpaccountimplmodule.bean

data class AccountInfoBean(
        var account: String = "",
        var password: String = "",
        var token: String = "",
        var lastLoginTime: Long = -1,
        var mobile: String = "",
        var email: String = "",
        var bizToken: String = "",
        var isBiometricsOn: Boolean = false,
        var refreshToken: String = "",
        var refreshTokenExpireTime: String? = null
)
