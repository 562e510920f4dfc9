/*
 * Carries one flag, hasVerified, which is false unless set.
 */
package com.jaltatia.tpaccountexportmodule.bean

data class SecurityVeriStatusResponseBean(
    val hasVerified: Boolean = false
)
