/*
 * Bind settings in which bindOption defaults to -1 and the model and brand lists both default to
 * null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class WifiBindConfigVersionBean(
    val bindOption: Int = -1,
    val modelList: List<String>? = null,
    val brandList: List<String>? = null
)
