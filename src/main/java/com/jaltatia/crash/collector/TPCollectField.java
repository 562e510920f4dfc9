package com.jaltatia.crash.collector;

/**
 * The parts a crash report can hold; the name of each is its key in the report.
 */
public enum TPCollectField {
    STACK_TRACE,
    LOGCAT,
    SYSTEM_MEMINFO,
    APP_MEMINFO,
    VIRTUAL_MEMINFO,
    LIMITS,
    FILE_DISCRIPTION
}
