/*
 * Holds a phone number split into area code and number parts.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class OfficialNumberBean(
    val areaCode: String? = null,
    val number: String? = null,
) {
    /**
     * Gives areaCode-number, so 010 and 1234 give 010-1234; the result is an empty string if
     * either part is null or empty.
     */
    fun getOfficailPhoneNumber(): String {
        return if (areaCode.isNullOrEmpty() || number.isNullOrEmpty()) {
            ""
        } else {
            "$areaCode-$number"
        }
    }
}
