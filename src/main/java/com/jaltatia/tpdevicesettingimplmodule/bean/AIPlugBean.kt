/*
 * Mutable record of one AI plug-in; no field has a default.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

data class AIPlugBean(
    var mPlugName: String,
    var mPlugVersion: String,
    var mPlugID: String,
    var mNewVersion: Boolean,
    var mReleaseLog: String
)
