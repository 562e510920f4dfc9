/*
 * Mutable holder for mobile, email and registration timestamp, each empty by default.
 */
package com.jaltatia.tpaccountimplmodule.bean

data class AccountInfoResponseBean(
        var mobile: String = "",
        var email: String = "",
        var regTimestamp: String = ""
)
