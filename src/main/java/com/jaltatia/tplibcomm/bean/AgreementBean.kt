/*
 * Groups the user agreement and privacy statement entries; either may be null.
 */
package com.jaltatia.tplibcomm.bean

data class AgreementBean(
    val userAgreement: AgreementEntryBean? = null,         //用户协议
    val privacyAgreement: AgreementEntryBean? = null       //个人信息保护声明
)
