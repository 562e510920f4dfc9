/*
 * Wraps a required remote-enable config, serialized under the chm_set_remote_enable_config key.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DisplayChmBean(
    @SerializedName("chm_set_remote_enable_config")
    val chmSetRemoteEnableConfig: RemoteEnableConfigBean
)
