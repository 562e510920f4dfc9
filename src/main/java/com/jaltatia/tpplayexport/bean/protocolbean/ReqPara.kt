/*
 * Request parameter holding one required name string, serialized under its field name.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

data class ReqPara(val name: String)
