/*
 * Bundles a key id, decryption key, integer type and extra JSON parameters into one value.
 */
package com.jaltatia.filelistplaybackimpl.bean

import org.json.JSONObject

data class DecryptKey(
    val secretKeyId: String,    // 密钥id
    val decryptKey: String,     // 解密密钥
    val type: Int,              // 解密类型
    val extraParams: JSONObject // 相关参数
)
