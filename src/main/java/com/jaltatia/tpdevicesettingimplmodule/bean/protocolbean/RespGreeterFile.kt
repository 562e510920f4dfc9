/*
 * Directory, id and name of a file entry, each possibly null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class RespGreeterFile(
    val dir: String?,
    val id: String?,
    val name: String?
)
