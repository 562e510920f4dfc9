/*
 * Request body that places a CommonGetBean under the "OSD" key and is typed as a Method "get".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class OSDInfoGet(@SerializedName("OSD") val osd: CommonGetBean): Method("get")
