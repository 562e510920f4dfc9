/*
 * Request body that maps keys to BacklashCalibAction entries under the JSON key "ptz", passing
 * "do" to its Method base.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class BacklashCalib(@SerializedName("ptz") val backlashCalibMap: HashMap<String, BacklashCalibAction>) :
    Method(
        "do"
    )
