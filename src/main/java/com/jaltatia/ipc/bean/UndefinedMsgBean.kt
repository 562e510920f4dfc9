/*
 * Immutable message record whose fields all default to zero or empty strings.
 */
package com.jaltatia.ipc.bean

data class UndefinedMsgBean(
    val msgType: Int = 0,
    val msgSubType: Int = 0,
    val title: String = "",
    val content: String = "",
    val imageUrl: String = ""
)
