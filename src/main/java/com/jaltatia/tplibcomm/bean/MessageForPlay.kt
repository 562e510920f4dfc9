/*
 * Mutable holder for a message id, a Long time value and seven Boolean flags, all defaulting to
 * empty, zero or false.
 */
package com.jaltatia.tplibcomm.bean

data class MessageForPlay(
    var messageId: String = "",
    var devTime: Long = 0,
    var hasRelatedVideo: Boolean = false,
    var supportCloudStorage: Boolean = false,
    var isPetHighlight: Boolean = false,
    var isSecurityBulletin: Boolean = false,
    var isTimelapse: Boolean = false,
    var isVideoMessage: Boolean = false,
    var isTimeMiniatureMessage: Boolean = false
) {
}
