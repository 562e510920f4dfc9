/*
 * Read-only pairing of an error code with a channel ID, both defaulting to zero.
 */
package com.jaltatia.tplibcomm.bean

data class NVRBatchModifyPwdResultBean(
    val errorCode: Int = 0,
    val channelID: Int = 0
)
