/*
 * Request body with a nullable list of strings serialized as "table".
 */
package com.jaltatia.tpplayexport.bean.protocolbean

data class ReqTable(val table: List<String>?)
