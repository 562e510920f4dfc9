/*
 * Request bean holding a list of strings in its table field.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class ReqAudioLib(
    val table: List<String>
)
