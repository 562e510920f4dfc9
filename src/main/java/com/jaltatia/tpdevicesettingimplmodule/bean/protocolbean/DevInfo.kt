/*
 * Holds an optional BasicInfoDetail that Gson reads from JSON key "info".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class DevInfo(val info: BasicInfoDetail? = null)
