/*
 * Gson request body holding an optional list of strings under key name.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

data class ReqName(
    val name: List<String>?
)
