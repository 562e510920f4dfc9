package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

/**
 * basic has no default, so Kotlin callers must pass it explicitly, even when null.
 */
internal data class SystemInfo(val basic: BasicInfo?)
