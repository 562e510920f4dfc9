package com.jaltatia.tpaccountimplmodule.bean

/**
 * Every field is mutable, nullable and defaults to null, so any of them may be unset.
 */
internal data class AccountTokenInfo(
    var mobile: String? = null,
    var email: String? = null,
    var token: String? = null
)
