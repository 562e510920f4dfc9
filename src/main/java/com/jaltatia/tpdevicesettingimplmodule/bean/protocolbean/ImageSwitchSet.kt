package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import i5.c_2

/**
 * method = set
 */
data class ImageSwitchSet(
    @c_2("image")
    val imageSwitch: Map<String, ImageSwitchBean>
): Method("set")
