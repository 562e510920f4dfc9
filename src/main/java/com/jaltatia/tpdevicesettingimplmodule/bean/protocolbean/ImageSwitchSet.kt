package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * method = set
 */
data class ImageSwitchSet(
    @c_2("image")
    val imageSwitch: Map<String, ImageSwitchBean>
): Method("set")
