/*
 * Holds an isValid flag, which is null when the field is absent.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class VerifyPhoneNumberResponseBean(
    val isValid: Boolean? = null
)
