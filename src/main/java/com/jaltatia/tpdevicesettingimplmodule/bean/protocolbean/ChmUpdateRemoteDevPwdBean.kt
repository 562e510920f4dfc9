/*
 * With no SerializedName annotations, Gson uses the property names id, username and password as
 * the JSON keys.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class ChmUpdateRemoteDevPwdBean(
    val id: String? = null,
    val username: String? = null,
    val password: String? = null
)
