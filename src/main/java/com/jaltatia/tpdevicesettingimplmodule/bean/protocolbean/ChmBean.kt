/*
 * Groups several device management requests, each under its own JSON key, and every entry defaults
 * to null. The two password entries use typed beans, while the IPC update and version refresh
 * entries are untyped maps that Gson writes as given. With Gson's default settings null fields are
 * left out, so filling in one entry sends only that request.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ChmBean (
    @SerializedName("chm_mod_dev_passwd")
    val chmModDevPswBean: ChmModDevPswBean? = null,
    @SerializedName("chm_update_remote_dev_passwd")
    val chmUpdateRemoteDevPwdBean: ChmUpdateRemoteDevPwdBean? = null,
    @SerializedName("online_update_ipc")
    val chmOnlineUpdateIPC: Map<Any, Any>? = null,
    @SerializedName("get_update_status")
    val chmGetUpdateStatus: Map<Any, Any>? = null,
    @SerializedName("ipc_update_start")
    val chmStartUpdateIPC: Map<Any, Any>? = null,
    @SerializedName("ipc_update_exit")
    val chmExitUpdateIPC: Map<Any, Any>? = null,
    @SerializedName("refresh_device_version_info")
    val chmRefreshVersionInfo: Map<Any, Any>? = null
){

}
