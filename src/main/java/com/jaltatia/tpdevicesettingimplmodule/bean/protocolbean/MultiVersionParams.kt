/*
 * Non-null app type, OS, version and user name, plus current configs.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class MultiVersionParams(
    val appType: String,
    val os: String,
    val version: Int,
    val cloudUserName: String,
    val currentConfigs: List<MultiVersionCurrentConfig>,
)
