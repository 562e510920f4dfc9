package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

data class AddMdRegionsBean(@c_2("add_md_regions")val addMdRegions: Map<String, List<MotionDetRegionInfo>>)
