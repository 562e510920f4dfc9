/*
 * Holds the 4G status object that Gson parses from the JSON key info_4g. transTo turns its string
 * fields into numbers, or decoded text for the network mode, and packs them into a
 * DeviceLTEStatusInfoBean.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName
import com.jaltatia.tpdevicesettingimplmodule.bean.DeviceLTEStatusInfoBean
import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.text.string.toIntSafe

data class LTEStatusInfo(@SerializedName("info_4g") val info4g: Info4g?) {

    fun transTo(): DeviceLTEStatusInfoBean {
        // Arguments are positional, so their order must match the bean's constructor. When info4g
        // or a field is null, defaults apply: 3 for isp, an empty string for network mode, and 0
        // for everything else.
        return DeviceLTEStatusInfoBean(
            info4g?.isp?.toIntSafe() ?: 3,
            info4g?.simStatus?.toIntSafe() ?: 0,
            info4g?.networkMode?.decodeToUTF8() ?: "",
            info4g?.signalInfo?.toIntSafe() ?: 0,
            info4g?.snr?.toIntSafe() ?: 0,
            info4g?.rsrq?.toIntSafe() ?: 0,
            info4g?.rsrp?.toIntSafe() ?: 0,
            info4g?.band?.toIntSafe() ?: 0,
            info4g?.rxTraffic?.toIntSafe() ?: 0,
            info4g?.txTraffic?.toIntSafe() ?: 0,
            info4g?.rxSpeed?.toIntSafe() ?: 0,
            info4g?.txSpeed?.toIntSafe() ?: 0,
            info4g?.lac?.toIntSafe() ?: 0,
            info4g?.ci?.toIntSafe() ?: 0
        )
    }
}
