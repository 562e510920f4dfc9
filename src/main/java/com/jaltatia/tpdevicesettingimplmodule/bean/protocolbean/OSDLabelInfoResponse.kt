/*
 * Reply whose "label_info" list holds maps from string keys to OSDLabelInfo entries.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class OSDLabelInfoResponse(@SerializedName("label_info") val labelInfo: List<Map<String, OSDLabelInfo>>)
