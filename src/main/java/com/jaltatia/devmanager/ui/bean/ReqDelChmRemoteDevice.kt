package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Same shape as ReqDelChmDevice, but it carries a ChmRemote.
 */
data class ReqDelChmRemoteDevice(
    @c_2("chm")
    val chm: ChmRemote?
) : Method("do")
