/*
 * Holds optional account registration fields; each defaults to null.
 */
package com.jaltatia.tplibcomm.bean

data class AccountRegisterBean(
    val uPhone: String? = null,
    val uName: String? = null,
    val uCompany: String? = null,
    val uAddress: String? = null,
    val uType: String? = null
)
