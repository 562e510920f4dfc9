package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Sent with method "do"; chm is nullable and has no default.
 */
data class ReqDelChmDevice(
    @c_2("chm")
    val chm: Chm?
) : Method("do")
