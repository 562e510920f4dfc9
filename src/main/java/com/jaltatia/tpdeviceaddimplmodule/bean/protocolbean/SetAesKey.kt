/*
 * Holds a key and a nonce as nullable strings, both defaulting to null.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

data class SetAesKey(val key: String? = null, val nonce: String? = null)
