package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * HyfiBean类
 *
 */

data class HyfiBean(
    @c_2("add_mesh_client")
    val addMeshClient: ArrayList<MeshClientBean>? = null,
    @c_2("get_rsa_public_key")
    val getRsaPublicKey: String? = null,
    @c_2("set_aes_key")
    val setAesKey: SetAesKey? = null,
    @c_2("stop_scan_ext")
    val stopScanExt: String? = null
)
