package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * setFishEye defaults to null, so a default PreviewBean carries no fisheye settings.
 */
data class PreviewBean(@c_2("set_fisheye")val setFishEye: SetFishEyeBean? = null)
