/*
 * Response to a video call report, carrying a nullable timestamp string.
 */
package com.jaltatia.tpplayimplement.ui.bean

data class CloudReqReportVideoCallRespBean(val timestamp: String? = null)
