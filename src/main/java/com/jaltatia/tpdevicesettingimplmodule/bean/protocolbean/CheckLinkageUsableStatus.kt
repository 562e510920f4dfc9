/*
 * Holds one string that Gson writes or reads under the key check_linkage_usable_status.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class CheckLinkageUsableStatus(@SerializedName("check_linkage_usable_status")
                                          val checkCalibStatus: String = "null")
