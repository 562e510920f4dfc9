/*
 * Wraps the park_config JSON object in a field that may hold null.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ParkConfigWrapper(@SerializedName("park_config")
                             val parkConfig: RawParkConfigBean?)
