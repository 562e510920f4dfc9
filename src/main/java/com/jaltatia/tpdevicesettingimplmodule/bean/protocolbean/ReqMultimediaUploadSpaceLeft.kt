/*
 * Passes "do" to the Method base and carries an optional system object that is null by default.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqMultimediaUploadSpaceLeft(
    @SerializedName("system")
    val system: SystemGet? = null
) : Method("do")
