/*
 * Request body that sends an arbitrary "OSD" map and is typed as a Method "set".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class OSDInfoSet(@SerializedName("OSD") val osd: Map<String, Any>): Method("set")
