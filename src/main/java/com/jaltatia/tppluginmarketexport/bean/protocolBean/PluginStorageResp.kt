/*
 * Gson storage response whose total and used strings become Long fields of PluginStorageBean.
 */
package com.jaltatia.tppluginmarketexport.bean.protocolBean

import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tppluginmarketexport.bean.PluginStorageBean
import com.google.gson.annotations.SerializedName

data class PluginStorageResp(
    @field:SerializedName("error_code")
    val errorCode: Int,
    val total: String?,
    val used: String?
) {
    fun transTo(): PluginStorageBean {
        // Each value is parsed as an Int, then widened to Long; e.g. "1024" gives 1024L and null
        // gives 0.
        return PluginStorageBean(total?.toIntSafe()?.toLong() ?: 0, used?.toIntSafe()?.toLong() ?: 0)
    }
}
