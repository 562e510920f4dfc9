package com.jaltatia.tplibcomm.bean

/**
 * 协议实体
 */
data class AgreementEntryBean(
    val versionCode: Int = 0,
    val agreementUrl: String = "",
    val notes: String = ""
)
