/*
 * Reply that holds the "OSD" object as an untyped map with string keys.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class OSDInfoResponse(@SerializedName("OSD") val osd: Map<String, Any>)
