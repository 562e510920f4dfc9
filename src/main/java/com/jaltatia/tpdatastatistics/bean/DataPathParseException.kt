/*
 * Parse failure for one data path node; eventID and paramName are mutable, so they can be filled
 * in after construction.
 */
package com.jaltatia.tpdatastatistics.bean

internal data class DataPathParseException(
    val node: String = "",
    val errMsg: String = "",
    var eventID: String = "",
    var paramName: String = ""
) : Exception(errMsg) {
    fun toParams(): Map<String, String> {
        val params: HashMap<String, String> = hashMapOf(
            "eventID" to eventID,
            "paramName" to paramName,
            "node" to node,
        )
        // errMsg is added only when non-empty, while the other three keys are always present, even
        // when empty.
        if (errMsg.isNotEmpty()) {
            params["errMsg"] = errMsg
        }
        return params
    }
}
