/*
 * Request bean passing "do" to Method; the optional linkage payload is serialized under
 * multi_sensor_linkage.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqCheckLinkageUsableStatus(
    @SerializedName("multi_sensor_linkage")
    val linkage: CheckLinkageUsableStatus? = null
): Method("do")
