/*
 * Immutable pair of a QR code ID and a verification code, both null by default.
 */
package com.jaltatia.tpaccountimplmodule.bean

data class AccountLoginUtilityQrcodeIdBean(
        val qrcodeId: String? = null,
        val veriCode: String? = null
)
