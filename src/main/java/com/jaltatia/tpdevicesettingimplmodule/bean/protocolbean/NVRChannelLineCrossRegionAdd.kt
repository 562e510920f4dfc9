/*
 * Do-method request that nests line-cross region lists under two string-keyed map levels inside
 * linecross_detection.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class NVRChannelLineCrossRegionAdd(@SerializedName("linecross_detection") val linecrossingDetection: Map<String, Map<String, List<LineCrossRegionInfo>>>): Method("do")
