/*
 * Wraps the optional fisheye settings sent under the set_fisheye key.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class PreviewBean(@SerializedName("set_fisheye")val setFishEye: SetFishEyeBean? = null)
