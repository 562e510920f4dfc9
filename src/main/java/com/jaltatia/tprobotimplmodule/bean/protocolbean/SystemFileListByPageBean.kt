/*
 * Immutable entry of file id, name and comment, each null by default.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

data class SystemFileListByPageBean(
    val fileId: String? = null,
    val fileName: String? = null,
    val comment: String? = null
)
