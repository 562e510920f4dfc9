/*
 * Nullable config record: name, type and version mutable; url, md5 read-only.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class MultiVersionConfig(
    var name: String?,
    var type: String?,
    var version: Int?,
    val url: String?,
    val md5: String?
)
