/*
 * Message fields that all default to null; attachments use MsgDataAttachments.
 */
package com.jaltatia.tplibcomm.bean

data class PushMsgData(
    val deviceId: String? = null,
    val channelNum: String? = null,
    val index: Long? = null,
    val attachments: MsgDataAttachments? = null
)
