/*
 * Describes one video message between a sender and a receiver, with its link, file info and key
 * info; only status and msgType can be reassigned.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class VideoMessageBean(
    val timestamp: String,
    val senderId: String,
    val senderName: String,
    val receiverId: String,
    val receiverName: String,
    var status: String,
    var msgType: String,
    val link:String,
    val fileInfo: VideoFileInfo,
    val secretKeyInfo: SecretKeyInfo
)
