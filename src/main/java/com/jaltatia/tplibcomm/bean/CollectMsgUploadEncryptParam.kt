/*
 * Groups a key id, encryption key, duration, type and extra parameters, all nullable.
 */
package com.jaltatia.tplibcomm.bean

data class CollectMsgUploadEncryptParam(
    val secretKeyId: String?,
    val encryptKey: String?,
    val duration: Int?,
    val type: Int?,
    val extraParams: CollectionMsgExtraParams?
)
