/*
 * Ring message fields where only voIPTimeStamp has no default, so every construction must supply
 * it.
 */
package com.jaltatia.tplibcomm.bean

data class PushRingMsgData(
    val badge: Long = 0,
    val msgType: String? = null,
    val voIPTimeStamp: Long,
    val time: String? = null,
    val msgId: String? = null,
    val title: String? = null,
    val content: String? = null,
    val attachments: RingMsgDataAttachments? = null
)
