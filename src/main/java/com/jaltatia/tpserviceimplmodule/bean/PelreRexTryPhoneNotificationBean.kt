/*
 * Carries one required, non-null pushMobile string.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class PelreRexTryPhoneNotificationBean(
    val pushMobile: String
)
