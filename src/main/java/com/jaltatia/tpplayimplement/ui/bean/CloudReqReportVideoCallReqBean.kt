/*
 * Video call report request whose brand defaults to a fixed string uppercased with the default
 * locale's rules.
 */
package com.jaltatia.tpplayimplement.ui.bean

import java.util.Locale

data class CloudReqReportVideoCallReqBean(val deviceId: String = "", val channelId: Int = -1, val deviceName: String = "", val devBrand: String = "examplebrand".uppercase(Locale.getDefault()))
