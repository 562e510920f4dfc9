package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field defaults to null, so set only the needed operation; an empty map is still non-null.
 */
data class ChmBean (
    @c_2("chm_mod_dev_passwd")
    val chmModDevPswBean: ChmModDevPswBean? = null,
    @c_2("chm_update_remote_dev_passwd")
    val chmUpdateRemoteDevPwdBean: ChmUpdateRemoteDevPwdBean? = null,
    @c_2("online_update_ipc")
    val chmOnlineUpdateIPC: Map<Any, Any>? = null,
    @c_2("get_update_status")
    val chmGetUpdateStatus: Map<Any, Any>? = null,
    @c_2("ipc_update_start")
    val chmStartUpdateIPC: Map<Any, Any>? = null,
    @c_2("ipc_update_exit")
    val chmExitUpdateIPC: Map<Any, Any>? = null,
    @c_2("refresh_device_version_info")
    val chmRefreshVersionInfo: Map<Any, Any>? = null
){

}
