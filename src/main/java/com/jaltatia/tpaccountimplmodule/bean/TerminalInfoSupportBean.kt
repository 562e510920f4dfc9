package com.jaltatia.tpaccountimplmodule.bean

/**
 * What the terminal supports, sent inside TerminalInfoBean by postTerminalInfo.
 */
internal data class TerminalInfoSupportBean(
    val push: Boolean = true,
    val messageTypes: List<String>? = null,
    val deviceTypes: List<String>? = null
)
