/*
 * Extends Method with "do" and carries a nullable ChmRemote under the chm key.
 */
package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName

data class ReqDelChmRemoteDevice(
    @SerializedName("chm")
    val chm: ChmRemote?
) : Method("do")
