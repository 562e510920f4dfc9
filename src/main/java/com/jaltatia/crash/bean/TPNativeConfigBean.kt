/*
 * Four immutable boolean switches, with equality and copy supplied by the data class.
 */
package com.jaltatia.crash.bean

data class TPNativeConfigBean(
    val enableAllAbortSiCode: Boolean,
    val enableCheckAnrBySigQuit: Boolean,
    val enableCheckAnrBySigDebugger: Boolean,
    val enableNativeTraceIfAnr: Boolean
)
