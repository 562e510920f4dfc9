/*
 * Request body carrying park configs under the "ptz" key, with method defaulting to "set".
 */
package com.jaltatia.tpplayexport.bean.protocolbean

data class ReqSetParkConfig(val ptz: Map<String, RawParkConfigBean>, val method: String = "set")
