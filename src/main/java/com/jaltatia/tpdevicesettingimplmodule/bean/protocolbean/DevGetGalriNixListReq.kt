/*
 * Passes "get" to Method, and "multi_ssid" defaults to a new SsidListTable().
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DevGetGalriNixListReq(@SerializedName("multi_ssid") val galriNixTable: SsidListTable = SsidListTable()):Method("get")
