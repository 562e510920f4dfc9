/*
 * Passes get to Method and carries an optional CommonGetBean, serialized under the JSON key image.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ImageComfigGet(
    @SerializedName("image")
    var image: CommonGetBean? = null
):Method("get")
