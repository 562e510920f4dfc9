/*
 * Holds three push and reminder phone numbers, and isPhoneNotSet is true only when all three are
 * empty.
 */
package com.jaltatia.tpserviceexportmodule.bean

data class CloudPushMobileBean(
    val pushMobile: String = "",
    val phoneRemindMobile: String = "",
    val subPhoneRemindMobile: String = ""
) {
    fun isPhoneNotSet(): Boolean {
        return pushMobile.isEmpty() && phoneRemindMobile.isEmpty() && subPhoneRemindMobile.isEmpty()
    }
}
