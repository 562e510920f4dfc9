/*
 * Request body that sends ChnLabelInfoBean entries by key under "OSD"; osd defaults to null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class OsdSet(@SerializedName("OSD") val osd: Map<String, ChnLabelInfoBean>? = null): Method("set")
