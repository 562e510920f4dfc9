/*
 * Get payload that holds optional lists of name and table strings.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

data class CommonGetBean(val name: List<String>? = null, val table: List<String>? = null)
