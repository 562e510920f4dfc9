/*
 * Gson wrapper placing a nullable RemoteDev under the "chm_add_remote_dev" key.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ChmAddRemoteDev(
    @SerializedName("chm_add_remote_dev") val remoteDev: RemoteDev?
)
