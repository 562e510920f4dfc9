package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Each map entry pairs a string key with its bean. "set" is passed to Method.
 */
data class ImageCommonSet (
    @c_2("image")
    val imageCommon: Map<String, ImageCommonBean>
): Method("set")
