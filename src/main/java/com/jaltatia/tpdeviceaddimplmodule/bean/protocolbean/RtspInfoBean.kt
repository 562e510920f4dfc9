/*
 * Gson maps the JSON key "rtsp_info" onto rtspInfo, which is a nullable KeyBean defaulting to
 * null.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class RtspInfoBean(@SerializedName("rtsp_info") val rtspInfo: KeyBean? = null)
