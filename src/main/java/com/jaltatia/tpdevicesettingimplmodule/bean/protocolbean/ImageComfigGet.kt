package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import i5.c_2

/**
 * The base is built with "get". Image is a var that defaults to null, so it can be filled in after
 * construction.
 */
data class ImageComfigGet(
    @c_2("image")
    var image: CommonGetBean? = null
):Method("get")
