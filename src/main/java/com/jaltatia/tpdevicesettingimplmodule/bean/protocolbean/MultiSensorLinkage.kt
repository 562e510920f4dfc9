/*
 * Turns the multi-sensor linkage payload into MultiSensorLinkageBean lists. Each getter scans its
 * list of maps, takes the prefixed key's numeric suffix as sensor id, maps enabled "on" to true
 * and converts linked ids to ints; unparsable entries are logged and skipped, and a null source
 * list yields null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.jaltatia.tpdevicesettingimplmodule.bean.MultiSensorLinkageBean

import com.google.gson.annotations.SerializedName

data class MultiSensorLinkage(
    @SerializedName("panorama_closeup_linkage")
    val panoramaCloseupLinkage: List<Map<String, LinkageBean>>?,
    @SerializedName("panorama_stitching_linkage")
    val panoramaStitchingLinkage: List<Map<String, LinkageBean>>?,
    @SerializedName("panoramic_tracking_config")
    val panoramicTrackingConfig: PanoramicTrackingConfigBean?,
) {
    /**
     * Example: key "panorama_closeup_linkage_2" with enabled "on" and linkageSensorList ["1","3"]
     * becomes sensor 2, enabled, linked to [1, 3].
     */
    fun getCloseupLinkageBeanList(): ArrayList<MultiSensorLinkageBean>? {
        panoramaCloseupLinkage?.let { closeupLinkage ->
            val list = ArrayList<MultiSensorLinkageBean>()
            for (stringMapMap in closeupLinkage) {
                for ((key, value) in stringMapMap) {
                    if (key.startsWith("panorama_closeup_linkage_")) {
                        // The offset 25 equals the prefix length, so "panorama_closeup_linkage_12"
                        // yields 12; a non-numeric suffix or linked id throws and drops only that
                        // entry.
                        try {
                            // the sensor id follows the key prefix
                            val sensorId = key.substring(25).toInt()
                            val bean = MultiSensorLinkageBean(sensorId, value.enabled == "on")
                            // A null linkageSensorList leaves linkageSensorIdList null instead of
                            // an empty array.
                            bean.linkageSensorIdList = value.linkageSensorList?.asSequence()?.map {
                                it.toInt()
                            }?.toList()?.toIntArray()
                            list.add(bean)
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                        // Only the first matching key in each map is read; later keys in that map
                        // are ignored.
                        break
                    }
                }
            }
            return list
        } ?: let {
            return null
        }
    }

    /**
     * Same parsing as the close-up getter, but the stitching prefix is 27 characters, which sets
     * the substring offset.
     */
    fun getStitchingLinkageBeanList(): ArrayList<MultiSensorLinkageBean>? {
        panoramaStitchingLinkage?.let { stitchingLinkage ->
            val list = ArrayList<MultiSensorLinkageBean>()
            for (stringMapMap in stitchingLinkage) {
                for ((key, value) in stringMapMap) {
                    if (key.startsWith("panorama_stitching_linkage_")) {
                        try {
                            // the sensor id follows the key prefix
                            val sensorId = key.substring(27).toInt()
                            val bean = MultiSensorLinkageBean(sensorId, value.enabled == "on")
                            bean.linkageSensorIdList = value.linkageSensorList?.asSequence()?.map {
                                it.toInt()
                            }?.toList()?.toIntArray()
                            list.add(bean)
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                        break
                    }
                }
            }
            return list
        } ?: let {
            return null
        }
    }
}
