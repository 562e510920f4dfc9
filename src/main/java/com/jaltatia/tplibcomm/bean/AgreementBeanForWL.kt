/*
 * Same two agreement entries as AgreementBean, under WL field names.
 */
package com.jaltatia.tplibcomm.bean

data class AgreementBeanForWL(
    val userAgreementForWL: AgreementEntryBean? = null,         //用户协议
    val privacyAgreementForWL: AgreementEntryBean? = null       //个人信息保护声明
)
