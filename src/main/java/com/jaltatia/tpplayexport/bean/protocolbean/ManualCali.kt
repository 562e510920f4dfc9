/*
 * Carries an optional channel string under the key channel, null by default.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

data class ManualCali(
    val channel: String? = null
)
