/*
 * Extends Method with "do" and carries a nullable Chm under the chm key.
 */
package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName

data class ReqDelChmDevice(
    @SerializedName("chm")
    val chm: Chm?
) : Method("do")
