/*
 * Wraps a non-null ThresholdConfig, whose own fields may still each be null.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class ThresholdConfigResultGet(
    val configValues: ThresholdConfig

)
