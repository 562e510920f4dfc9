/*
 * Call status change request where only callDuration is nullable and has no default.
 */
package com.jaltatia.tpplayimplement.ui.bean

data class CloudReqModifyCallStatusReqBean(val deviceId: String = "", val channelId: Int = -1, val timestamp: String = "", val callStatus: String = "", val callDuration: String?)
