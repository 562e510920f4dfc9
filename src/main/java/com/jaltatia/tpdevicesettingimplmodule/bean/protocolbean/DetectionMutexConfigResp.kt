/*
 * Gson model of a detection mutex configuration response; transTo flattens the numbered entries of
 * its list of maps into one list of MutexConfigDetail.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DetectionMutexConfigResp(
    @SerializedName("error_code")
    val errorCode: Int? = null,
    @SerializedName("detection_capability")
    val detectionMutex: DetectionMutexList? = null
) {
    data class DetectionMutexList(
        @SerializedName("detection_mutex_list")
        val detectionMutexList: List<Map<String, MutexConfigDetail>>? = null
    ) {
        /**
         * A null list gives an empty result; each map adds at most one detail.
         */
        fun transTo(): ArrayList<MutexConfigDetail> {
            val transDetectionMutexList = arrayListOf<MutexConfigDetail>()
            detectionMutexList?.forEach {
                for ((key, value) in it) {
                    if (key.startsWith("detection_mutex_list_")) {
                        try {
                            // only entries whose key ends in a number are taken
                            key.substring("detection_mutex_list_".length).toInt()
                            transDetectionMutexList.add(value)
                            // Only the first numbered key of each map is used.
                            break
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                            // A non-numeric suffix, such as detection_mutex_list_x, also ends the
                            // scan of that map.
                            break
                        }
                    }
                }
            }
            return transDetectionMutexList
        }
    }
}
