package com.jaltatia.tpdevicesettingimplmodule.bean

/**
 * Where a fix started from the recorder check stands: waiting to be started, running, done or
 * failed.
 */
enum class OptimizeStatus {
    WAIT_OPTIMIZE,
    OPTIMIZING,
    SUCCESS,
    FAIL
}
