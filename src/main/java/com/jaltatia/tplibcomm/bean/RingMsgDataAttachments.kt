/*
 * Immutable record of attachment fields where omitted values default, so numbers are zero, flags
 * false and references null.
 */
package com.jaltatia.tplibcomm.bean

data class RingMsgDataAttachments(
    val actionType: String? = null,
    val snapshotUrl: String? = null,
    val subType: Int = 0,
    val iconUrl: String? = null,
    val isNeedPopup: Boolean = false,
    val deviceId: String? = null,
    val isNeedSave: Boolean = false,
    val channelId: Int = 0,
    val createTime: Long = 0,
    val extraParams: RingMsgDataAttachmentsExtraParams? = null
)
