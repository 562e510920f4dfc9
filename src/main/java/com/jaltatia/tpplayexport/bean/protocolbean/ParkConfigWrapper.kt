package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * parkConfig may be null but has no default, so callers must pass it.
 */
data class ParkConfigWrapper(@c_2("park_config")
                             val parkConfig: RawParkConfigBean?)
