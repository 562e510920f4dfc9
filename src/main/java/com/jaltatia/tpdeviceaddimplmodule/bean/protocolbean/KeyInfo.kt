/*
 * Carries one nullable key string; it has the same shape as KeyBean but is a separate type.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

data class KeyInfo(
    val key: String? = null
)
