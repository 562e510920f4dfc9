package app.report

import app.trace.MethodCall

// 上报数据
data class ReportData(val cost: Long, val stackKey: String, val message: String, val startTime: Long,
                      val endTime: Long, val methodStack: List<MethodCall>? = null,
                      val methodRawData: LongArray? = null)
