package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * chmSetRemoteEnableConfig is required and non-null; this class does not extend Method.
 */
data class DisplayChmBean(
    @c_2("chm_set_remote_enable_config")
    val chmSetRemoteEnableConfig: RemoteEnableConfigBean
)
