/*
 * Holds one nullable key string, which stays null when no key is given.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

data class KeyBean(
    val key: String? = null
)
