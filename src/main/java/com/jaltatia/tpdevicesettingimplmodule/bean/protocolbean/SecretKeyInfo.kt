/*
 * Groups a decryptKey, an integer type and AesExtInfo extra parameters.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class SecretKeyInfo(
    val decryptKey: String,
    val type: Int,
    val extraParams: AesExtInfo
)
