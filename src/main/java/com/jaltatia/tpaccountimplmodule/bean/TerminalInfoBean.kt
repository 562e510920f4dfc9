/*
 * Describes a terminal; every field has a default, so an empty constructor call is valid.
 */
package com.jaltatia.tpaccountimplmodule.bean

internal data class TerminalInfoBean(
    val packageName: String = "",
    val versionCode: Int = 0,
    val isFirstConnect: Boolean = true,
    val os: String = "ANDROID",
    val oldTerminalUUID:String?= null,
    val support: TerminalInfoSupportBean? = null
)
