/*
 * Wraps the LTE status object that Gson parses from the JSON key lte_manager.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class LTEStatusInfoManager(@SerializedName("lte_manager") val lteManager: LTEStatusInfo?)
