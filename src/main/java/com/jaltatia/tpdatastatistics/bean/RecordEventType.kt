package com.jaltatia.tpdatastatistics.bean

/**
 * Kind of an analytics event kept until the statistics SDK has started.
 */
enum class RecordEventType {
    Invalid,
    CustomEvent,
    Show
}
