/*
 * Gson "do" request nesting lists of region info two string-keyed maps deep under
 * "linecrossing_detection".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class LineCrossRegionAdd(
    @SerializedName("linecrossing_detection")
    val linecrossingDetection: Map<String, Map<String, List<LineCrossRegionInfo>>>
) : Method("do")
