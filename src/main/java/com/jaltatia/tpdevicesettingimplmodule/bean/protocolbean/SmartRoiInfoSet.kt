/*
 * A set request that carries a SmartRoiInfoBean under the smart_roi key and passes "set" to the
 * Method constructor.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class SmartRoiInfoSet(
    @SerializedName("smart_roi")
    var smartRoi: SmartRoiInfoBean? = null
): Method("set")
