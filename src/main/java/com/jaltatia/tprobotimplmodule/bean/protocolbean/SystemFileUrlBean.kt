/*
 * Immutable file record with labels, URL list, error code and expire time, where every field
 * defaults to null.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

data class SystemFileUrlBean(
    val fileId: String? = null,
    val errorCode: Int? = null,
    val moduleName: String? = null,
    val fileName: String? = null,
    val fileLabel: Map<String, String>? = null,
    val comment: String? = null,
    val urlList: ArrayList<String>? = null,
    val expireTime: Int? = null
)
