/*
 * Pairs a DevSysBean under "sys" with a SystemBasicInfo read from JSON key "basic_info", both
 * optional.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DevSysBean(val sys: DevSysDetailBean? = null,
                      @SerializedName("basic_info")
                      val basicInfo: SystemBasicInfo? = null)
