package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Defaults to the four-letter string "null", not Kotlin null, so never null.
 */
data class CheckLinkageUsableStatus(@c_2("check_linkage_usable_status")
                                          val checkCalibStatus: String = "null")
