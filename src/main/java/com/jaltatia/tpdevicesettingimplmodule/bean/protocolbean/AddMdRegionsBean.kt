/*
 * Request body mapping each key to its motion detection regions under "add_md_regions".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class AddMdRegionsBean(@SerializedName("add_md_regions")val addMdRegions: Map<String, List<MotionDetRegionInfo>>)
