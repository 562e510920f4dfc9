package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * HyfiBean类
 *
 */

data class HyfiBean(
    @SerializedName("add_mesh_client")
    val addMeshClient: ArrayList<MeshClientBean>? = null,
    @SerializedName("get_rsa_public_key")
    val getRsaPublicKey: String? = null,
    @SerializedName("set_aes_key")
    val setAesKey: SetAesKey? = null,
    @SerializedName("stop_scan_ext")
    val stopScanExt: String? = null
)
