/*
 * Holds nullable block-detection settings and converts them into a BlockCanaryConfig2 through
 * toTPBlockCanaryConfig. Each unset value is filled from a default-constructed BlockCanaryConfig2,
 * and the caller's callback is passed along unchanged.
 */
package com.jaltatia.tplibcomm.bean

import app.report.ReportData
import blockcanary.BlockCanaryConfig2
import blockcanary.RejectPolicy

data class BlockCanaryConfig(
    // 是否开启卡顿检测和追踪
    var enable: Boolean? = null,
    var evilThreadsholdMs: Int? = null,     // 卡顿阈值，超过此值会被截取成卡顿事件
    val evilMethodThreadsholdMs: Int? = null,   // 事件中的卡顿方法阈值，超过此值会向上传递卡顿方法
    var traceInternal: Int? = null,            // 追踪间隔
    var reportFileThreshold: Int? = null,      // 日志文件最大数量
    val stackSize: Int? = null,               // 堆栈大小
    val filterCycleCount: Int? = null,                // 过滤循环计数
    val filterCycleThreadsholdMs: Int? = null,        // 过滤循环阈值
    val rejectPolicy: Int? = null,                    // 拒绝策略 0：不拒绝 其他：FALLBACK
    var cachePolicy: List<String>? = null,          // 缓存策略
    val ifUploadBackgroundBlock: Boolean? = null      // 是否上报后台卡顿
) {
    // 生成 TPBlockCanaryConfig，未设置的项取默认配置的值
    fun toTPBlockCanaryConfig(evilCallback: (ReportData) -> Unit): BlockCanaryConfig2 {
        // The no-argument BlockCanaryConfig2 is the source of the fallback for each null field,
        // and a new one is built on every call.
        val defaultConfig =
            BlockCanaryConfig2()
        // The arguments are positional, so their order must match the BlockCanaryConfig2
        // constructor. An enable value of null or false both become false.
        val tpConfig = BlockCanaryConfig2(
            enable == true,
            evilThreadsholdMs
                ?: defaultConfig.evilThresholdMs,     // 卡顿阈值，超过此值会被截取成卡顿事件
            evilMethodThreadsholdMs
                ?: defaultConfig.evilMethodThresholdMs,// 事件中的卡顿方法阈值，超过此值会向上传递卡顿方法
            traceInternal ?: defaultConfig.traceInternal,            // 追踪间隔
            stackSize ?: defaultConfig.stackSize,               // 堆栈大小
            filterCycleCount ?: defaultConfig.filterCycleCount,                // 过滤循环计数
            filterCycleThreadsholdMs
                ?: defaultConfig.filterCycleThresholdMs,        // 过滤循环阈值
            if (rejectPolicy == null || rejectPolicy != 0) {
                // A null rejectPolicy, or any nonzero value such as 1 or -1, maps to FALLBACK.
                // Only exactly 0 reaches NONE.
                RejectPolicy.FALLBACK
            } else {
                RejectPolicy.NONE
            },                    // 拒绝策略
            evilCallback,  // 卡顿回调
            true
        )
        return tpConfig
    }
}
