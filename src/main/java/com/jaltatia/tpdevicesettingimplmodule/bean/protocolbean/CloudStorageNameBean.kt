/*
 * Wraps an optional name, held by the cloud_storage get request.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class CloudStorageNameBean(
    val name: String? = null
)
