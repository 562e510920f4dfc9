package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Same shape as ImageCommonSet, but each value carries only the enabled flag.
 */
data class ImageIRLEDInvisibleModeSet(
    @c_2("image")
    val imageCommon: Map<String, ImageIRLEDInvisibleModeBean>
) : Method("set")
