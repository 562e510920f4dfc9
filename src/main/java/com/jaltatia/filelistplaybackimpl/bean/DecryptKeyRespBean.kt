/*
 * All fields are nullable strings defaulting to null except isWatched, a Boolean with no default.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class DecryptKeyRespBean(
    val visitorId: String? = null,      // VisitorId
    val comment: String? = null,        // 备注
    val faceUrl: String? = null,        // face url
    val comparisonList: String? = null,
    val secretKeyId: String? = null,    // 密钥id
    val isWatched: Boolean,             // 是否已查看
)
