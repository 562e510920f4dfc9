/*
 * Mutable holder for an account's mobile, email and token, all nullable.
 */
package com.jaltatia.tpaccountimplmodule.bean

data class AccountTokenInfo(
    var mobile: String? = null,
    var email: String? = null,
    var token: String? = null
)
